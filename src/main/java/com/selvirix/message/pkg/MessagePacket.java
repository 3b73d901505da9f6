/*
 * Frames a message as a fixed header followed by UTF-8 content, and stamps bytes 6 to 21 with an
 * MD5 digest of the frame plus MsgRecConstant.SHAREKEY. On the sending side a header is attached
 * first, then setContent writes the content's byte length into that header, and getBytes
 * serializes the frame, stamps it and may append a trailer. On the receiving side fromData checks
 * the length, the digest and the identity, fills a fresh MessagePacketHeader field by field and
 * wraps the content again. The header object is stored by reference, so later setContent calls
 * change the header the caller holds.
 */
package com.selvirix.message.pkg;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.message.MsgException;
import com.selvirix.message.MsgRecConstant;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessagePacket {
	private MessagePacketHeader header;
	/**
	 * Starts as an empty array so getBytes and getContentString work before any content is set;
	 * setContent(null) leaves the earlier bytes in place and only zeroes contentLength.
	 */
	private byte[] content = new byte[0];
	
	/**
	 * Leaves header null, so setHeader must be called before setContent, getLength, getBytes or
	 * toString, since each of them dereferences it.
	 */
	public MessagePacket(){};
	public MessagePacket(MessagePacketHeader head){
		this.header=head;
	};
	public MessagePacket(MessagePacketHeader head, String content)
	{
		this.header=head;
		setContent(content);
	}
	
	public void setHeader(MessagePacketHeader head)
	{
		this.header=head;
	}
	/**
	 * Stores the UTF-8 bytes and copies their count into header.contentLength, so the header must
	 * already be set. The short cast keeps only 16 bits, so 40000 bytes would be recorded as
	 * -25536.
	 */
	public void setContent(String content){
		if(content!=null)
		{
			this.content = content.getBytes(java.nio.charset.Charset.forName("UTF-8"));
			header.contentLength=(short)this.content.length;
		}
		else
			header.contentLength=0;			
	}
	
	public MessagePacketHeader getHeader(){
		return header;
	};
	public byte[] getContentByte(){
		return content;
	};
	public String getContentString(){
		String strContent = null;
		try
		{
			// UTF-8 support is required of every Java platform, so the fallback to the default
			// charset is not reached in practice.
			strContent = new String(content,"UTF-8");			
		}
		catch(UnsupportedEncodingException e)
		{
			strContent = new String(content);	
		}
		return strContent;
	};
	/**
	 * 消息包长度，包括消息头和消息体
	 * @return
	 */
	public int getLength(){
		// Relies on setContent keeping header.contentLength equal to the content size. For
		// example, 66 + 10 = 76 for ten content bytes; this count leaves out any CR LF NUL
		// trailer.
		return header.headerLength+header.contentLength;
	};
	
	public byte[] getBytes(){
		// header.getBytes always writes zeros into the authenticator slot, which is the state
		// verifyMsgPkg recreates before hashing.
		byte[] headerData=header.getBytes();
		byte[] data=new byte[headerData.length+content.length];
		System.arraycopy(headerData, 0, data, 0, headerData.length);
		System.arraycopy(content, 0, data, headerData.length, content.length);
		
		// The digest covers header, content and SHAREKEY, and it overwrites bytes 6 to 21 of data
		// in place.
		data = composePacket(data, MsgRecConstant.SHAREKEY, MsgRecConstant.SHAREKEY.length);
		// Any non-zero packetType gets CR, LF and a NUL byte appended after hashing, so the
		// trailer lies outside the hashed range.
		if(header.packetType!=0)
		{
			byte[] tcpdata = new byte[data.length+3];
			System.arraycopy(data, 0, tcpdata, 0, data.length);
			tcpdata[data.length]=13;
			tcpdata[data.length+1]=10;
			tcpdata[data.length+2]=0;
			data=tcpdata;
		}
		return data;
		
	};
	
	/**
	 * Writes the 16-byte MD5 into data at offset 6 and returns the same array, so data needs at
	 * least 22 bytes. A null key hashes data alone; otherwise the first sharedKeyLen bytes of the
	 * key are appended before hashing. If no 16-byte digest is obtained, the method returns an
	 * empty array instead of throwing.
	 */
	public byte[] composePacket(byte[] data,byte[] sharedKey,int sharedKeyLen)
	{
		if(data==null)
			return null;
		if(sharedKey==null)
		{
		    try
		    {
		    	MessageDigest MD5Digest = MessageDigest.getInstance("MD5");
		    	byte[] md5result=MD5Digest.digest(data);			
		    	if(md5result!=null && md5result.length==16)
		    	{
		    		System.arraycopy(md5result, 0, data, 6, md5result.length);		    			    		
		    	}
		    	else
		    	{
					data=new byte[0];    	
		    	}
		    }
		    catch (NoSuchAlgorithmException e){
				Logger.writeLog("message",1,"md5 NoSuchAlgorithmException");
				Logger.writeLog("message_pkg",4,"md5 NoSuchAlgorithmException");
				data=new byte[0];    		
		    }
		}
		else
		{
			// Hashing a separate buffer keeps the key bytes out of the returned frame.
			byte[] MD5Data=new byte[data.length+sharedKeyLen];
		    System.arraycopy(data, 0, MD5Data, 0, data.length);
		    System.arraycopy(sharedKey, 0, MD5Data, data.length, sharedKeyLen);
		    try
		    {
			    MessageDigest MD5Digest = MessageDigest.getInstance("MD5");
	    		byte[] md5result = MD5Digest.digest(MD5Data);
	    		if(md5result!=null && md5result.length==16)
	    		{
	    			System.arraycopy(md5result, 0, data, 6, md5result.length);
	    		}
	    		else
	    		{
		    		data =new byte[0];
		    	}
			}
	    	catch (NoSuchAlgorithmException e)
	    	{
	    		Logger.writeLog("message",1,"md5 NoSuchAlgorithmException");
	    		Logger.writeLog("message_pkg",4,"md5 NoSuchAlgorithmException");
	    		data =new byte[0];
	    	}
		}
		return data;
	}
	
	/**
	 * 校验成功之后，返回解析好的Message packet
	 * @param data
	 * @throws MsgException
	 */
	public static MessagePacket fromData(byte[] data) {
		MessagePacket packet=null;
		// Null or empty input is the only case that throws; every other rejection is logged and
		// returns null.
		if(data==null || data.length==0){
			throw new MsgException(-1,"","");
		}
		
		// At least 22 bytes are needed for verifyMsgPkg to read the digest at offsets 6 to 21.
		if(data==null || data.length < 22)
		{
			Logger.writeLog("message",1,"illegal data");
			Logger.writeLog("message_pkg",4,"illegal data");
			return packet;			
		}
		// The digest check runs before the identity is read, so a frame that fails verification is
		// rejected before any field is parsed.
		if(!verifyMsgPkg(data))
		{
			return packet;
		}
		int pos=0;	
		int id=CommonUtils.bytesToInt(data,pos);	
		MessagePacketHeader header=null;		
		// The identity constant sets the ipv6 flag of the rebuilt header; any other value rejects
		// the frame.
		if(1213704300==id)
			header=new MessagePacketHeader(true);
		else if(1062709356==id)
		    header =new MessagePacketHeader(false);
		else
		{
			Logger.writeLog("message",1,"not emo packet");
			Logger.writeLog("message_pkg",4,"not emo packet");			
			return packet;
		}
		pos+=4;		
		header.headerLength=CommonUtils.bytesToShort(data,pos);
		pos+=2;		
		if(data.length<header.headerLength)
		{			
			Logger.writeLog("message",1,"wrong packet length");
			Logger.writeLog("message_pkg",4,"wrong packet length");
			return packet;
		}
		
		// Fields are read at the fixed offsets written by MessagePacketHeader.getBytes, ending at
		// pos 66 (4+2+16+6+16+2+8+8+2+2).
		System.arraycopy(data, pos, header.authenticator, 0, 16);
		pos+=16;
		header.packetType=data[pos++];
		header.contentType=data[pos++];
		header.encrypt=data[pos++];
		header.compress=data[pos++];
		header.fragmentTotal=data[pos++];
		header.fragmentOrdinal=data[pos++];
		System.arraycopy(data, pos, header.clientIp, 0, 16);
		pos+=16;
		header.clientPort=CommonUtils.bytesToShort(data,pos);
		pos+=2;
		System.arraycopy(data, pos, header.packetID, 0, 8);
		pos+=8;
		System.arraycopy(data, pos, header.sessionID, 0, 8);
		pos+=8;
		header.packetNumber=CommonUtils.bytesToShort(data,pos);
		pos+=2;
		header.contentLength=CommonUtils.bytesToShort(data,pos);
		pos+=2;
		
		// The content length comes from the total size minus headerLength, not from the
		// transmitted contentLength, and reading starts at pos. For example, 76 bytes with
		// headerLength 66 give 10 content bytes starting at offset 66.
		int contentLengh=data.length-header.headerLength;
		String content = null;
		try
		{
			// If decoding throws, content stays null and the constructor sets contentLength to 0,
			// so the helpers treat the packet as empty.
			content = new String(data,pos,contentLengh,"UTF-8");
		}
		catch(Exception e)
		{
			Logger.writeLog("message",1,"packet content error");
			Logger.writeLog("message_pkg",4,"packet content error");			
		}
		// setContent recomputes contentLength from the encoded string, replacing the value read at
		// offset 64.
		packet=new MessagePacket(header, content);
		return packet;
	}
	
	/**
	 * 对MessageData进行验证，将（byteMessageData+SharedKey)的MD5值与包头中的验证码进行比较
	 * 一致则说明通过，否则不通过
	 * @param data Message Data in byte form
	 * @return
	 */
	private static boolean verifyMsgPkg(byte[] data) {
		
		boolean result = false;
		if(data==null)
		{
			Logger.writeLog("message",1,"verifyMsgPkg fail. data is null");		
			return result;
		}
		// Rebuilds what composePacket hashed: the frame followed by SHAREKEY, with the digest slot
		// at bytes 6 to 21 zeroed. The fresh MD5 is then compared with the bytes that were in that
		// slot.
		byte [] addShareKey = new byte[data.length+MsgRecConstant.SHAREKEY.length];		
		System.arraycopy(data, 0, addShareKey,0, data.length);
		System.arraycopy(MsgRecConstant.SHAREKEY, 0, addShareKey, data.length, MsgRecConstant.SHAREKEY.length);
		//MD5  
		byte[] eadPkgChechNum = new byte[16];		
		// The received digest is saved from the original array before the copy's slot is zeroed.
		System.arraycopy(data,6,eadPkgChechNum,0,16);
		for(int i=0;i<16;i++)
			addShareKey[i+6]=0;		
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] md5Result = md5.digest(addShareKey);
			if(md5Result!=null && md5Result.length==16)
			{
				if(java.util.Arrays.equals(eadPkgChechNum, md5Result))
					result = true;
				else
					Logger.writeLog("message",1,"verifyMsgPkg fail. md5 check failed!");				
			}
			else
				Logger.writeLog("message",1,"verifyMsgPkg fail. MD5 Calculate failed");			
		} catch (NoSuchAlgorithmException e) {
			Logger.writeLog("message",1,"verifyMsgPkg fail. NoSuchAlgorithmException: " +
					e.getMessage());
		}
		return result;
	}
	
	public String toString()
	{		
		// Delegates to the header's toString, so header must be non-null.
		return header.toString()+"content:"+this.getContentString();
	}
}

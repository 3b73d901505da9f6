/*
 * Holds the fields of a fixed 66-byte packet header as public members, which
 * MessagePacket.fromData and MessagePacketHelper write directly, and getBytes serializes them in a
 * fixed order. The constructor picks the identity constant from its ipv6 flag and fills packetID
 * and sessionID with random bytes. clear resets most fields but keeps identity and headerLength.
 */
package com.selvirix.message.pkg;

import com.selvirix.common.CommonUtils;

import java.util.Random;

public class MessagePacketHeader {
	/**
	 * Equals the total of the field sizes written by getBytes, so fromData's offsets and this
	 * value must change together.
	 */
	private static final int PACKET_HEANDER_LENGTH=66;
	public short headerLength=PACKET_HEANDER_LENGTH;
	
	/**
	 * getBytes never serializes this field and writes zeros in its slot; fromData fills it with
	 * the received digest.
	 */
	public byte[] authenticator;
	public byte packetType=0;
	public byte contentType=0;
	public byte encrypt=0;
	public byte compress=0;
	public byte fragmentTotal=1;
	public byte fragmentOrdinal=1;
	
	public byte[] clientIp;	
	public short clientPort=0;	
	public byte[] packetID;	
	public byte[] sessionID;		
	public short packetNumber=0;	
	public short contentLength=0;
	
	public final int identity;
	
	public MessagePacketHeader(boolean ipv6){
		if(ipv6)
			this.identity=1213704300;
		else
			this.identity=1062709356;
		authenticator=new byte[16];
		clientIp=new byte[16];
		packetID=new byte[8];
		sessionID=new byte[8];
		// Each call builds a new Random, so the two IDs are independent 64-bit values rather than
		// a sequence.
		setPacketID();
		setSessionID();
	}
	public void clear()
	{
		authenticator=new byte[16];		
		packetType=0;
		contentType=0;
		encrypt=0;
		compress=0;
		fragmentTotal=1;
		fragmentOrdinal=1;		
		clientIp=new byte[16];
		clientPort=0;
		packetID=new byte[8];
		setPacketID();
		// Unlike the constructor, clear leaves sessionID all zeros while packetID gets a fresh
		// random value.
		sessionID=new byte[8];
		packetNumber=0;		
		contentLength=0;		
	};
	
	public void setClientIp(String ip,boolean ipv6)
	{
		if(ip==null || "".equals(ip))
		{
			for(int i=0;i<16;i++)
				clientIp[i]=0;
			return;
		}	
		// IPv4 and IPv6 alike: the address bytes end the 16-byte field, zeros before them.
		byte[] addr=CommonUtils.convertIp(ip);
		for(int i=0;i<16;i++)
			clientIp[i]=0;
		// The address must be at most 16 bytes or arraycopy throws; a 4-byte address occupies
		// indexes 12 to 15.
		System.arraycopy(addr, 0, clientIp, 16-addr.length, addr.length);
	}
	
	public void setPacketID()
	{
		long longid = new Random().nextLong();
		System.arraycopy(CommonUtils.longToBytes(longid), 0, packetID, 0, 8);
	}

	public void setSessionID()
	{
		long longid = new Random().nextLong();
		System.arraycopy(CommonUtils.longToBytes(longid), 0, sessionID, 0, 8);
	}

	public byte[] getPacketID()
	{
		// Returns the live array, so a caller writing into it changes the header.
		return this.packetID;
	}

	public byte[] getSessionID()
	{
		return this.sessionID;
	}
	
	public String toString()
	{
		String head=" identity: "+identity;
		head+=" headerLength: "+headerLength;
		// Arrays concatenate as their type and identity hash, not as their contents.
		head+=" authenticator: "+authenticator;
		head+=" packetType: "+packetType;
		head+=" contentType: "+contentType;
		head+=" encrypt: "+encrypt;
		head+=" compress: "+compress;
		head+=" fragmentTotal: "+fragmentTotal;
		head+=" fragmentOrdinal: "+fragmentOrdinal;
		head+=" clientIp: "+clientIp;
		head+=" clientPort: "+clientPort;
		head+=" packetID: "+packetID;
		head+=" sessionID: "+sessionID;
		head+=" packetNumber: "+packetNumber;
		head+=" contentLength: "+contentLength;		
		return head;					
	}
	public byte[] getBytes()
	{
		byte[] byteData=new byte[PACKET_HEANDER_LENGTH];
		int pos=0;
		System.arraycopy(CommonUtils.intToBytes(identity), 0, byteData, pos, 4);	
		pos+=4;
		System.arraycopy(CommonUtils.shortToBytes(headerLength), 0, byteData, pos, 2);
		pos+=2;		
		// The authenticator slot is always written as zeros; MessagePacket.composePacket fills it
		// once the whole frame exists.
		for(int i=0;i<16;i++)
			byteData[pos++]=0;
		byteData[pos++]=packetType;
		byteData[pos++]=contentType;
		byteData[pos++]=encrypt;
		byteData[pos++]=compress;
		byteData[pos++]=fragmentTotal;
		byteData[pos++]=fragmentOrdinal;
		System.arraycopy(clientIp, 0, byteData, pos, 16);
		pos+=16;
		System.arraycopy(CommonUtils.shortToBytes(clientPort), 0, byteData, pos, 2);
		pos+=2;
		System.arraycopy(packetID, 0, byteData, pos, 8);
		pos+=8;
		System.arraycopy(sessionID, 0, byteData, pos, 8);
		pos+=8;
		System.arraycopy(CommonUtils.shortToBytes(packetNumber), 0, byteData, pos, 2);
		pos+=2;
		System.arraycopy(CommonUtils.shortToBytes(contentLength), 0, byteData, pos, 2);
		pos+=2;
		
		return byteData;
	}
}

/*
 * Mutable pair of a request code and a response string. The empty constructor leaves the code at
 * zero and the response null, and setters can change both later.
 */
package com.selvirix.eventbus;

public class EmoUsualResEvent {
	//请求码
	int requestCode=0;
	//返回结果
	String strResponse;

	public EmoUsualResEvent(){
	}

	public EmoUsualResEvent(int resCode, String response){
		this.requestCode = resCode;
		this.strResponse = response;
	}
	
	public void setRequestCode( int code ){
		this.requestCode = code;
	}
	
	public int getRequestCode(){
		return this.requestCode;
	}
	
	public void setStrResponse (String res){
		this.strResponse =  res;
	}
	
	public String getStrResponse(){
		return this.strResponse;
	}
}

/*
 * Checked exception carrying an error code and the module that raised it; the module stays "Core"
 * unless the two-argument constructor supplies one, and simpleName records the runtime class name.
 */
package com.dorsaza.upos.sdk.core.base.exception;

import com.dorsaza.upos.sdk.SdkEntity;

public class CoreException extends Exception implements SdkEntity{
	private static final long serialVersionUID = 1L;

	private final String simpleName = getClass().getSimpleName();
	private String errModule = "Core";
	private String errCode = "";
	
	public CoreException(String errCode){
		this.errCode = errCode;
	}
		
	public CoreException(String errModule,String errCode){
		this.errCode = errCode;
		this.errModule = errModule;
	}
	
	public String getErrCode(){
		return errCode;
	}
	
	public String getErrModule(){
		return errModule;
	}
}

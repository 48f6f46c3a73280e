/*
 * Holder pairing an int bind type with a CodeBindCheckBean and a CodeBindBean. Nothing here links
 * the type value to which bean is set, so either bean may be null whatever the type says.
 */
package cn.lanmeto.assistant.bean;

public class HandleDecodeBean
{
	private int codeBindType;
	private CodeBindCheckBean codeBindCheckBean;
	private CodeBindBean codeBindBean;


	public int getCodeBindType()
	{
		return codeBindType;
	}

	public void setCodeBindType(int codeBindType)
	{
		this.codeBindType = codeBindType;
	}

	public CodeBindCheckBean getCodeBindCheckBean()
	{
		return codeBindCheckBean;
	}

	public void setCodeBindCheckBean(CodeBindCheckBean codeBindCheckBean)
	{
		this.codeBindCheckBean = codeBindCheckBean;
	}

	public CodeBindBean getCodeBindBean()
	{
		return codeBindBean;
	}

	public void setCodeBindBean(CodeBindBean codeBindBean)
	{
		this.codeBindBean = codeBindBean;
	}
}

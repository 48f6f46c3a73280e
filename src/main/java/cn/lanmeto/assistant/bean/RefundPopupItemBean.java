/*
 * Serializable row model for a popup: three texts on a top line (left, center, right) and three on
 * a line below, with colors chosen from ColorEnum. The top line has a color slot for each text,
 * but the lower line has one only for its right text. All members are plain accessors. Unset texts
 * and colors stay null, so a reader must handle null before touching colorId.
 */
package cn.lanmeto.assistant.bean;

import cn.lanmeto.assistant.R;

import java.io.Serializable;

public class RefundPopupItemBean implements Serializable {


	private static final long serialVersionUID = 1L;
	
	private String leftTxt;
	
	private String centerTxt;
	
	private String rightTxt;
	
	private String bellowLeftTxt;
	
	private String bellowCenterTxt;
	
	private String bellowRightTxt;

	private ColorEnum rightColor;
	
	private ColorEnum leftColor;
	
	private ColorEnum centerColor;
	
	private ColorEnum bellowRightColor;

	public String getLeftTxt() {
		return leftTxt;
	}

	public void setLeftTxt(String leftTxt) {
		this.leftTxt = leftTxt;
	}

	public String getCenterTxt() {
		return centerTxt;
	}

	public void setCenterTxt(String centerTxt) {
		this.centerTxt = centerTxt;
	}

	public String getRightTxt() {
		return rightTxt;
	}

	public void setRightTxt(String rightTxt) {
		this.rightTxt = rightTxt;
	}

	public String getBellowLeftTxt() {
		return bellowLeftTxt;
	}

	public void setBellowLeftTxt(String bellowLeftTxt) {
		this.bellowLeftTxt = bellowLeftTxt;
	}
	
	public ColorEnum getRightColor() {
		return rightColor;
	}

	public void setRightColor(ColorEnum rightColor) {
		this.rightColor = rightColor;
	}
	
	public ColorEnum getLeftColor() {
		return leftColor;
	}

	public void setLeftColor(ColorEnum leftColor) {
		this.leftColor = leftColor;
	}

	public ColorEnum getCenterColor() {
		return centerColor;
	}

	public void setCenterColor(ColorEnum centerColor) {
		this.centerColor = centerColor;
	}
	

	public String getBellowCenterTxt() {
		return bellowCenterTxt;
	}

	public void setBellowCenterTxt(String bellowCenterTxt) {
		this.bellowCenterTxt = bellowCenterTxt;
	}

	public String getBellowRightTxt() {
		return bellowRightTxt;
	}

	public void setBellowRightTxt(String bellowRightTxt) {
		this.bellowRightTxt = bellowRightTxt;
	}

	public ColorEnum getBellowRightColor() {
		return bellowRightColor;
	}

	public void setBellowRightColor(ColorEnum bellowRightColor) {
		this.bellowRightColor = bellowRightColor;
	}



	/**
	 * colorId holds an Android resource id from R.color, not a color value itself, so it has to be
	 * resolved through the app's resources before drawing.
	 */
	public enum ColorEnum {
		
		GREEN(R.color.v_green),
		
		RED(R.color.v_red),
		
		GRAY(R.color.text_content_color_gray);
		
		public int colorId;
		
		/**
		 * Enum constructors are implicitly private; each constant passes its resource id once,
		 * when the enum class loads.
		 */
		private ColorEnum(int colorId) {
			this.colorId = colorId;
		}
		
	}
}

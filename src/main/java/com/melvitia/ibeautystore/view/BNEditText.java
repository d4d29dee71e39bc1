/*
 * An EditText that checks its own trimmed text on demand. validate() applies the required rule
 * first, then the length bounds, then a rule chosen by type, and on failure stores a Chinese
 * message built from the field name in errorTips. Callers set name, type, required and the bounds
 * before calling validate(), then read getErrorTips() after a false result.
 */
package com.melvitia.ibeautystore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.melvitia.libary.utils.TextValidator;

/**
 * 
 * 自定义编辑框，可以对内容进行基本的合法性校验。
 * 如：不能为空，最大长度，最小长度,是否全为数字或字母等.
 * @hide
 */
public class BNEditText extends EditText {

	/**普通文本，仅仅校验是否存在，是否超过最大长度及最小长度   */
	public static final int TYPE_NORMAL = 1;
	
	/** 需要校验内容格式的有效性  */
	public static final int TYPE_FORMAT_CHECK = 2;
	
	/***密码或者ID，需要全为数字或英文字母*/
	public static final int TYPE_ID_OR_PASSWORD = 3;
	
	/**是否是必填的，默认为true*/
	public boolean required = true;
	
	/**最小的字符串长度*/
	public int minLength;
	
	/**最大的字符串长度*/
	public int maxLength = 50;
	
	/**字段类型*/
	private int type;
	
	/**输入内容的名称,用于提示*/
	private String name;
	
	/**错误提示*/
	private String errorTips;

	public BNEditText(Context context) {
		super(context, null);
	}

	public BNEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BNEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 对文本框的内容进行校验，验证通过返回true，否则返回false，错误提示信息保存在错误提示字段中
	 * 必填时不允许为空
	 */
	public boolean validate() {

		// Trimming makes a text of only spaces count as empty, so a required field of blanks fails
		// and an optional one passes.
		String text = this.getText().toString().trim();
		boolean result = false;
		StringBuffer errorString = new StringBuffer();

		// An optional field left empty passes; one with text goes through the checks below.
		if (required) {
			if (!checkNotEmpty(text)) {
				return false;
			}
		} else if (text.length() == 0) {
			return true;
		}
		
		// Lengths count chars after trimming; with the defaults minLength 0 and maxLength 50, a
		// 51-char entry fails here before any type rule runs.
		if (text.length() < this.getMinLength()) {
			errorString.append(getName());
			errorString.append("长度必须不小于");
			errorString.append(getMinLength());
		}else if (text.length() > this.getMaxLength()) {
			errorString.append(getName());
			errorString.append("长度不能大于");
			errorString.append(getMaxLength());
		}else if (TYPE_FORMAT_CHECK == this.getType()) {
			if (!TextValidator.isFormatValid(text)) {
				errorString.append("请输入正确的");
				errorString.append(getName());
			} else {
				result = true;
			}
		} else if (TYPE_ID_OR_PASSWORD == this.getType()
				&& (text.length() < 6 || !TextValidator.isLettersOrDigits(text))) {
			// For TYPE_ID_OR_PASSWORD the text needs at least 6 chars and must pass
			// isLettersOrDigits; the upper bound is maxLength from the earlier branch, e.g. with
			// maxLength 16, "abc12" fails here for being 5 chars.
			errorString.append(getName());
			errorString.append("必须是6到16位的整数或字母");
		}else{
			// TYPE_NORMAL and any other type, including 0 when setType is never called, pass once
			// the length is in range.
			result = true;
		}

		// errorTips is written only on failure, so after a success it still holds whatever an
		// earlier failure left.
		if (!result) {
			this.setErrorTips(errorString.toString());
		}
		return result;
	}

	/**
	 * When name was never set, getName() is null and StringBuffer appends the text "null" to the
	 * tip.
	 */
	private boolean checkNotEmpty(String text) {
		StringBuffer errorString = new StringBuffer();
		// 检查输入的内容，不允许为空
		if (text == null || text.equals("")) {
			errorString.append("请输入");
			errorString.append(this.getName());
			setErrorTips(errorString.toString());
			return false;
		}
		return true;
	}

	public int getMinLength() {
		return minLength;
	}

	public void setMinLength(int minLength) {
		this.minLength = minLength;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getErrorTips() {
		return errorTips;
	}

	public void setErrorTips(String errorTips) {
		this.errorTips = errorTips;
	}

}

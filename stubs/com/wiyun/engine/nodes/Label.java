// Stand-in for the WiEngine game engine: a line of text in a font and colour, as wide as the text.
package com.wiyun.engine.nodes;

import android.graphics.Paint;

import com.wiyun.engine.types.WYColor3B;

public class Label extends Node {
	private String mText;
	private String mFont;
	private int mStyle;
	private float mFontSize, mLineWidth;
	private WYColor3B mColor = WYColor3B.make(255, 255, 255);

	public static Label make(String text, float fontSize, String fontName, int style, float lineWidth) {
		Label l = new Label();
		l.mFont = fontName;
		l.mStyle = style;
		l.mFontSize = fontSize;
		l.mLineWidth = lineWidth;
		l.setText(text);
		return l;
	}

	public static Label make(String text, float fontSize, float lineWidth, String fontPath) {
		return make(text, fontSize, fontPath, 0, lineWidth);
	}

	public void setText(String text) {
		mText = text;
		Paint paint = new Paint();
		paint.setTextSize(mFontSize);
		// The width is measured in Android's default typeface, whatever font and style were given.
		setContentSize(mLineWidth > 0 ? mLineWidth : paint.measureText(text), mFontSize);
	}

	public void setColor(WYColor3B color) {
		mColor = color;
	}
}

/*
 * Paints a caller-supplied string onto an EditText from right to left, drawing its last character
 * first and stepping each earlier character a fixed distance leftward.
 */
package com.welnovo.cw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.welnovo.cw.utils.ScreenUtils;

public class RewriteEditText extends EditText{
	private String testContent = "";
	int textHeight;
	private int textWeidth;
	Context context;
	
	public RewriteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Paint mPaint = this.getPaint();
		mPaint.setTextSize(this.getTextSize());
		mPaint.setColor(this.getCurrentTextColor());
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		int allWidth = ScreenUtils.getScreenWidth(context);
		// Nothing is painted until setTextContent supplies a non-empty string, and super.onDraw is
		// not called here.
		if(!"".equals(testContent) && testContent != null){
			for(int i = 0;i < testContent.length();i++){
				// x works out to textWeidth - (textWeidth/12)*i - (screen width - textWeidth)/8,
				// using integer division. With a width of 600 on a 1080 screen, i 0 lands at 540
				// and i 1 at 490.
				canvas.drawText(new StringBuilder(String.valueOf(testContent.charAt(testContent.length() - i -1))).toString(), 
						allWidth - (allWidth - textWeidth) - (textWeidth / 12)*i - (allWidth - textWeidth)/8, textHeight/2 + 22,  mPaint);
			}
		}
	}
	
	public void setTextContent(String content,int textWeidth,int textHeight){
		this.testContent = content;
		this.textWeidth = textWeidth;
		this.textHeight = textHeight;
	}
}

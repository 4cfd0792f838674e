/*
 * Inflates an icon-and-label layout into itself and fills it from the image and text attributes of
 * the XML tag. Only the two-argument constructor, the one layout inflation uses, does this; the
 * other constructors inflate nothing and leave imageView and textView null.
 */
package com.welvirix.view.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.perfectmemory.video.R;

public class ImageViewWithText extends LinearLayout {

	private int image ;
	private String text;
	private View view;
	private ImageView imageView;
	private TextView textView;
	private Paint paint;
	public ImageViewWithText(Context context) {
		super(context);
	}

	public ImageViewWithText(Context context, AttributeSet attrs) {
		super(context, attrs); 
		LayoutInflater.from(context).inflate(R.layout.third_party_login_button, this);  
		imageView = findViewById(R.id.iv_login);
		textView = findViewById(R.id.tv_name);
		TypedArray typearray;  
        // The TypedArray is read fully and then recycled below, since the system pools these
        // arrays and one must not be used after recycling.
        typearray = context.obtainStyledAttributes(attrs,  
                R.styleable.ImageViewWithText);  
        // When no image is given it falls back to R.color.red, and a missing text attribute gives
        // null.
        image = typearray.getResourceId(R.styleable.ImageViewWithText_image, R.color.red);
        text = typearray.getString(R.styleable.ImageViewWithText_text);
        imageView.setImageResource(image);
        // The label is always white, whatever the attributes say.
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setText(text);
        typearray.recycle(); 
        
	}

	@SuppressLint("NewApi")
	public ImageViewWithText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}

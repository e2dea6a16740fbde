/*
 * Builds a login welcome banner over the host activity and plays it once. The banner is a
 * translucent strip one eighth of the screen tall, holding the greeting, an icon and a hidden
 * switch-account button, and it sits above a full-screen transparent cover. The constructor adds
 * both views to the activity's content right away, with the banner hidden; setPlayerName fills in
 * the greeting and starAnimation slides the banner down. When the slide-in ends, a 2.5 s delay
 * starts the slide-out, and only when that ends are the views hidden, the game's login callback
 * called and tracker events sent.
 */
package com.alterio.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterio.sdk.data.UserInfo;
import com.alterio.sdk.util.DDLLog;
import com.alterio.sdk.util.ResourceUtil;
import com.alterio.sdk.util.Utils;

public class WelcomeView
{
	/** 上下文*/
	private Activity context = null;
	/** 主父布局*/
	private RelativeLayout layout = null;
	
	private RelativeLayout.LayoutParams layparams = null;
	
	private Animation animation = null;
	
	private Animation endAnimation = null;
	/** 显示欢迎语和玩家名字*/
	private TextView textName = null;
	
	private int height;
	
	private TextView mCoverTextView = null;
	
	private Button switchAccountBtn = null;
	
	public WelcomeView(Context ctx)
	{
		// The cast requires ctx to be an Activity, since its window metrics and addContentView are
		// used below.
		context = (Activity) ctx;
		// Order matters: setInitView creates layout and the cover before setLayout adds children
		// to layout and attaches it to the activity.
		setInitView();
		setLayout();
	}
	
	/**
	 * 传递玩家名字
	 * @param name
	 */
	public void setPlayerName(String name)
	{
		// Prefixes the name with the localized welcome string; it can be called any time after
		// construction because textName is built in the constructor.
		textName.setText(context.getString(ResourceUtil.getStringId(context, "ddl_usersys_welcome_back")) + name);
	}
	
	public void starAnimation()
	{
        setAnimation();
	}
	
	/**
	 * 界面初始化
	 */
	private void setInitView()
	{
		// The cover is added to the content before the banner, so the banner is attached later and
		// drawn on top of it. The cover is not hidden here, so it takes taps from construction
		// until the slide-out ends.
		setCoverView();
		
		layout = new RelativeLayout(context);
		
		 DisplayMetrics dm = new DisplayMetrics();
		 context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Banner height in pixels is an eighth of the display height, e.g. 1920 / 8 = 240.
		height = dm.heightPixels/8;
		
		layparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		
		layout.setBackgroundColor(Color.parseColor("#ffffff"));
		
		layout.setLayoutParams(layparams);
		
		// Alpha 180 of 255 leaves the white background about 70 percent opaque; it acts on the
		// drawable created by setBackgroundColor above.
		layout.getBackground().setAlpha(180);
	}
	
	/**
	 * 设置布局
	 */
	private void setLayout()
	{
		textName = new TextView(context);
		
		// Id 1 is what the icon's LEFT_OF rule refers to, keeping the icon just left of the
		// centred text.
		textName.setId(1);
		
		textName.setTextColor(Color.parseColor("#000000"));
		
		textName.setTextSize(18);
		
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		textName.setLayoutParams(textParams);
		
		layout.addView(textName);
		
		ImageView imageText = new ImageView(context);
		imageText.setImageResource(ResourceUtil.getDrawableId(context, "ddl_float_window"));
		
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		imageParams.addRule(RelativeLayout.LEFT_OF, 1);
		
		imageText.setLayoutParams(imageParams);
		
		layout.addView(imageText);
		
		switchAccountBtn = new Button(context);
		switchAccountBtn.setText(ResourceUtil.getStringId(context, "ddl_usersys_switch_account"));
		switchAccountBtn.setTextColor(Color.parseColor("#337AB7"));
		switchAccountBtn.setBackgroundDrawable(null);
		// Stays gone until the slide-in starts, when the enter listener shows it.
		switchAccountBtn.setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		switchParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		
		switchAccountBtn.setLayoutParams(switchParams);
		
		layout.addView(switchAccountBtn);
		
		// Hidden until setAnimation shows it; attached with layparams, so it spans the full width
		// at the top of the content.
		layout.setVisibility(View.GONE);
		
		context.addContentView(layout, layparams);
		
	}
	
	/**
	 * Package-private hook; the listener goes only on the switch-account button, not on the banner
	 * itself.
	 */
	void setOnClickListener(View.OnClickListener listener)
	{
		if (switchAccountBtn != null)
		{
			switchAccountBtn.setOnClickListener(listener);
		}
	}
    
	/**
     * 动画结束执行代码逻辑
     */
    private void endAnimation()
    {
    	// Moves the banner up 300 px from its place over 500 ms, farther than its 220 px entry;
    	// fill-after keeps it at that final offset.
    	endAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -300.0f);
    	endAnimation.setDuration(500);
    	endAnimation.setFillAfter(true);
    	
    	layout.startAnimation(endAnimation);
        layout.setVisibility(View.GONE);
        
    	 endAnimation.setAnimationListener(new Animation.AnimationListener()
	     {
			@Override
			public void onAnimationStart(Animation animation)
			{	
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{   
				layout.setVisibility(View.GONE);
				switchAccountBtn.setVisibility(View.GONE);
				mCoverTextView.setVisibility(View.GONE);
				
    			UserInfo userinfo = AlteRioSDK.getInstance().getUserInfo();
			    // The game's login callback fires only after the banner has left, and not at all
			    // when no user info or no callback is held.
			    if (userinfo!=null && AlteRioSDK.getInstance().loginCallback != null) AlteRioSDK.getInstance().loginCallback.loginSuccess(userinfo);
			    // Logged whether or not the callback was called.
			    DDLLog.D(context, "onAnimationEnd loginSuccess()", "DDLLog");

				
				Utils.showLogD("WelcomeView 登录成功");
		        if (AlteRioSDK.kTracker!=null && userinfo!=null)
                {
		        	AlteRioSDK.kTracker.event("sdk_login_success","登录成功");
		        	AlteRioSDK.kTracker.event("wjpuid", "uid"+userinfo.getUserId());
		        	Utils.showLogD("kTracker 登录成功");
		        	
		        	// A user type of "50" adds a visitor-login event on top of the two events
		        	// already sent; getUserType must not return null here.
		        	if (userinfo.getUserType().equals("50"))
		        	{
		        		AlteRioSDK.kTracker.event("sdk_visitorlogin_success","uid"+userinfo.getUserId());
		        		Utils.showLogD("kTracker 游客登录成功");
		        	}
                }
			}
	     });
        
    }
    /**
     * 设置cover
     */
    private void setCoverView()
    {
    	RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
    			ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    	
    	mCoverTextView = new TextView(context);
    	mCoverTextView.setTextSize(20);
    	mCoverTextView.setBackgroundColor(Color.TRANSPARENT);
    	mCoverTextView.setGravity(Gravity.CENTER);
    	mCoverTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    	
    	context.addContentView(mCoverTextView, mLayoutParams);
    	
    	// 拦截点击，遮住下层界面
    	mCoverTextView.setOnClickListener(new View.OnClickListener()
    	{
			
			@Override
			public void onClick(View v)
			{	
			}
		});
    }
    
    /**
     * 进入tween 动画
     */
    private void setAnimation()
    {
    	layout.setVisibility(View.VISIBLE);
		mCoverTextView.setVisibility(View.VISIBLE);
        // Slides in from 220 px above its place down to its place over 500 ms.
        animation = new TranslateAnimation(0.0f, 0.0f, -220.0f, 0.0f);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener()
	    {
			@Override
			public void onAnimationStart(Animation animation)
			{
				switchAccountBtn.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
			
			@Override
			public void onAnimationEnd(Animation animations)
			{
				// The Handler is created in the animation callback on the UI thread, so
				// endAnimation runs there 2500 ms after the banner settles; the whole show lasts
				// about 500 + 2500 + 500 = 3500 ms.
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						endAnimation();
					}
				}, 2500);
			}
	    });
		
		layout.startAnimation(animation);
    }

}

/*
 * Inflates a title bar layout into this RelativeLayout and wires its title, left button, right
 * button and second right button. Construction inflates the layout, gives the left button a
 * default click that finishes the host Activity and, when XML attributes exist, applies the title
 * and both buttons' visibility. The setters look up the right button on demand, and the second
 * right button only appears once the right one is visible, so callers set up the right button
 * first.
 */
package com.belvalix.cargroup.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvalix.cargroup.R;

public class ControlActionBarView extends RelativeLayout{
    TextView tvTitle;
    Button btnLeft;
    Button btnRight;

    public ControlActionBarView(Context context) {
        super(context);
        init(null, 0);
    }

    public ControlActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ControlActionBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Because this view is passed as the root, the layout's children become direct children of
        // this RelativeLayout, which lets findViewById on this view reach the buttons.
        LayoutInflater.from(getContext()).inflate(R.layout.control_actionbar, this);
        // Must run before the attrs block: it assigns btnLeft, which the left button's case below
        // uses. By default a click finishes the host Activity, and does nothing for other contexts.
        setBackListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getContext() instanceof Activity) {
                    ((Activity)v.getContext()).finish();
                }
            }
        });
        if (attrs != null) {
            // These are looked up only when attrs exist, so with the one-argument constructor
            // tvTitle stays null and btnRight is found later by the setters.
            tvTitle = (TextView) findViewById(R.id.tv_action_bar_title);
            btnRight = (Button) findViewById(R.id.btn_action_bar_right);

            TypedArray typeArray = getContext().obtainStyledAttributes(attrs,
                    R.styleable.ControlActionBarView);
            // Only attributes written in the XML are counted, so any attribute left unset keeps
            // the layout's own default.
            int N = typeArray.getIndexCount();
            int value = 0;
            for (int i = 0; i < N; ++i) {
                int attr = typeArray.getIndex(i);
                switch (attr) {
                    // title text
                    case R.styleable.ControlActionBarView_barTitle:
                        // A title given as a string resource yields its id and is loaded through
                        // Resources, while a literal yields 0 and is read as plain text:
                        // "@string/x" takes the first branch and "Home" the second.
                        value = typeArray.getResourceId(attr, 0);
                        tvTitle.setText(value > 0 ? typeArray.getResources().getText(value)
                                : typeArray.getString(attr));
                        break;
                    // left button visibility
                    case R.styleable.ControlActionBarView_btnLeftVisibility:
                        // Maps 0 to INVISIBLE, 1 to VISIBLE and 2 to GONE; any other value leaves
                        // the button as the layout set it.
                        value = typeArray.getInt(attr, 0);
                        if(value == 0) {
                            btnLeft.setVisibility(View.INVISIBLE);
                        } else if(value == 1) {
                            btnLeft.setVisibility(View.VISIBLE);
                        } else if(value == 2) {
                            btnLeft.setVisibility(View.GONE);
                        }
                        break;
                    // right button visibility
                    case R.styleable.ControlActionBarView_btnRightVisibility:
                        value = typeArray.getInt(attr, 0);
                        if(value == 0) {
                            btnRight.setVisibility(View.INVISIBLE);
                        } else if(value == 1) {
                            btnRight.setVisibility(View.VISIBLE);
                        } else if(value == 2) {
                            btnRight.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            typeArray.recycle();
        }


    }


    /**
     * Shows the right button whatever visibility the XML set, and replaces its click handler.
     */
    public void setRefreshListener(OnClickListener listener) {
        if(btnRight == null) {
            btnRight = (Button) findViewById(R.id.btn_action_bar_right);
        }
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(listener);
    }

    public void setBackListener(OnClickListener listener) {
        // Looks the button up again on each call; this call is also what first assigns btnLeft
        // during init.
        btnLeft = (Button) findViewById(R.id.btn_action_bar_left);
        btnLeft.setOnClickListener(listener);
    }
    
    /**
     * 初始化右侧按钮
     * @param text
     * @param listener
     * @return
     */
    public Button setRefreshBtn(int text, OnClickListener listener) {
        if (btnRight == null) {
            btnRight = (Button) findViewById(R.id.btn_action_bar_right);
        }
        if (text != 0) {
            btnRight.setText(text);
        }
        if (listener != null) {
            btnRight.setOnClickListener(listener);
        }
        btnRight.setVisibility(VISIBLE);
        return btnRight;
    }
    
    /**
     * 加上右2侧按钮
     * 
     * @param text
     * @param listener
     * @return Button
     */
    public Button setRight1Button(int text, OnClickListener listener) {
        // Stays null, and nothing is shown, unless the right button has already been found and is
        // VISIBLE, for example after setRefreshBtn; it is also null if the layout has no second
        // button.
        Button btn = null;
        if (btnRight != null && btnRight.getVisibility() == VISIBLE) {
            btn = (Button) findViewById(R.id.btn_action_bar_right1);
            if (btn != null) {
                btn.setVisibility(VISIBLE);
                btn.setText(text);
                btn.setOnClickListener(listener);
            }
            View v = findViewById(R.id.vspliter);
            if (v != null) {
                v.setVisibility(VISIBLE);
            }
        }
        return btn;
    }
}

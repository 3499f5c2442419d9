/*
 * A single bottom-bar tab made of an icon and a label, configured from XML attributes, with
 * separate normal and selected drawables and text colors. The constructor reads every attribute
 * into fields first, and bindViews then inflates the layout and applies them, so the fields must
 * be set before bindViews runs. Icons always come through DrawableResourceManager rather than
 * being set by resource id. setSelected swaps both the icon and the label color, while the red dot
 * on the icon is toggled on its own.
 */
package com.fenvovan.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvovan.databinding.MainBottomWidgetBinding;

import com.fenvovan.R;

import com.fenvovan.util.DrawableResourceManager;

public class MainBottomWidget extends RelativeLayout {
    private int iconWidth;
    private int iconHeight;
    private int scaleType;
    private int normalIconRes;
    private int selectedIconRes;
    private int textRes;
    private float textSize;
    private int textVisibility;
    private int normalTextColor;
    private int selectedTextColor;
    private int textPaddingTop;
    private MainBottomWidgetBinding binding;

    public MainBottomWidget(Context context) {
        this(context, null);
    }

    public MainBottomWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainBottomWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MainBottomWidget, defStyle, 0);
        // Styleable indexes are positional: 5 is width, 1 height, 2 scale type, 0 and 3 the icons,
        // 6 the text, 9 the size, 10 visibility, 7 and 8 the colors, and 4 the top padding.
        // getLayoutDimension keeps WRAP_CONTENT and MATCH_PARENT as their constants, so the values
        // can go straight into LayoutParams.
        iconWidth = a.getLayoutDimension(5, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconHeight = a.getLayoutDimension(1, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Stored as an enum ordinal and turned back into a ScaleType in bindViews, so the
        // attribute value must be a valid index into ScaleType.values().
        scaleType = a.getInt(2, ImageView.ScaleType.FIT_CENTER.ordinal());
        normalIconRes = a.getResourceId(0, R.drawable.ic_main_bottom_home_normal);
        selectedIconRes = a.getResourceId(3, R.drawable.ic_main_bottom_home_selected);
        textRes = a.getResourceId(6, R.string.homepage);
        // getDimension returns pixels, which is why the label size is later applied with
        // COMPLEX_UNIT_PX instead of the default sp unit.
        textSize = a.getDimension(9, context.getResources().getDimension(R.dimen.fontsize_xs));
        textVisibility = a.getInt(10, View.VISIBLE);
        normalTextColor = a.getColor(7, context.getResources().getColor(R.color.default_text_color_gray));
        selectedTextColor = a.getColor(8, context.getResources().getColor(R.color.default_color_red1));
        textPaddingTop = a.getDimensionPixelOffset(4, 0);
        a.recycle();
        bindViews(context);
    }

    private void bindViews(Context context) {
        // The two-argument inflate attaches the inflated views directly to this layout.
        MainBottomWidgetBinding binding = MainBottomWidgetBinding.inflate(LayoutInflater.from(context), this);
        ViewGroup.LayoutParams params = binding.icon.getLayoutParams();
        params.height = iconHeight;
        params.width = iconWidth;
        binding.icon.setScaleType(ImageView.ScaleType.values()[scaleType]);
        binding.icon.setLayoutParams(params);

        // Views start in the unselected look; the selected look appears only once
        // setSelected(true) is called.
        binding.icon.setImageDrawable(DrawableResourceManager.instance.getDrawable(normalIconRes));
        binding.label.setPadding(0, textPaddingTop, 0, 0);
        binding.label.setVisibility(textVisibility);
        binding.label.setText(textRes);
        binding.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        binding.label.setTextColor(normalTextColor);
        this.binding = binding;
    }

    public void updateIcon() {
        // Reapplies the icon for the current selection state from DrawableResourceManager; the
        // label color is not touched here.
        binding.icon.setImageDrawable(DrawableResourceManager.instance.getDrawable(isSelected() ? selectedIconRes : normalIconRes));
    }

    public void setRedDotVisibility(boolean visible) {
        binding.icon.setRedDotVisible(visible);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        binding.icon.setImageDrawable(DrawableResourceManager.instance.getDrawable(selected ? selectedIconRes : normalIconRes));
        binding.label.setTextColor(selected ? selectedTextColor : normalTextColor);
    }
}

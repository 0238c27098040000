/*
 * A checkbox that can tint its button with colors taken from the current Material theme. The
 * constructor wraps the context in the Material theme overlay, applies any XML buttonTint and
 * reads the useMaterialThemeColors flag without applying it. The flag takes effect in
 * onAttachedToWindow, or at once through setUseMaterialThemeColors. The theme tint list is built
 * lazily from STATE_LIST and cached in themeTintList, so each instance resolves its theme colors
 * once.
 */
package app.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class MaterialCheckBox extends AppCompatCheckBox {
    
    /**
     * Each row is one enabled/checked combination, and its index matches the colors index set in
     * getMaterialThemeColorsTintList. ColorStateList takes the first row that matches, so
     * reordering rows means reordering colors too.
     */
    public static final int[][] STATE_LIST;
    /**
     * Null until the first call to getMaterialThemeColorsTintList, which fills it and then returns
     * the same instance every time.
     */
    public ColorStateList themeTintList;
    /**
     * Set from the XML attribute in the constructor, but the tint is only applied by
     * onAttachedToWindow or setUseMaterialThemeColors.
     */
    public boolean useMaterialThemeColors;

    /**
     * Each color is the theme surface with an accent layered over it at a given alpha, so the
     * result is always opaque against the surface.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (themeTintList == null) {
            int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
            int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int[] colors = new int[STATE_LIST.length];
            // Enabled and checked uses the activated accent at full alpha. Enabled and unchecked
            // uses onSurface at medium alpha, and both disabled rows use onSurface at disabled
            // alpha, so a disabled box looks the same checked or not.
            colors[0] = MaterialColors.layer(colorSurface, colorControlActivated, MaterialColors.ALPHA_FULL);
            colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, MaterialColors.ALPHA_MEDIUM);
            colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, MaterialColors.ALPHA_DISABLED);
            colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, MaterialColors.ALPHA_DISABLED);
            themeTintList = new ColorStateList(STATE_LIST, colors);
        }
        return themeTintList;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requiring a null tint lets a buttonTint set in the constructor win over the theme
        // colors.
        if (useMaterialThemeColors && getButtonTintList() == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            setButtonTintList(getMaterialThemeColorsTintList());
        } else {
            // Turning the flag off removes every tint, including one that came from XML
            // buttonTint.
            setButtonTintList(null);
        }
    }

    static {
        // Combinations of android.R.attr.state_enabled and android.R.attr.state_checked
        STATE_LIST = new int[][]{new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    }

    public MaterialCheckBox(Context context, AttributeSet attributeSet) {
        // The overlay has to be applied inside the super call, because the view cannot swap its
        // context afterwards; getContext() then returns the wrapped context.
        super(MaterialThemeOverlay.wrap(context, attributeSet, R.attr.checkboxStyle, R.style.Widget_MaterialComponents_CompoundButton_CheckBox), attributeSet, R.attr.checkboxStyle);
        TypedArray array = ThemeEnforcement.obtainStyledAttributes(getContext(), attributeSet, R.styleable.MaterialCheckBox, R.attr.checkboxStyle, R.style.Widget_MaterialComponents_CompoundButton_CheckBox);
        if (array.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
            // MaterialResources resolves either a plain color or a color-state-list resource for
            // the attribute.
            setButtonTintList(MaterialResources.getColorStateList(getContext(), array, R.styleable.MaterialCheckBox_buttonTint));
        }
        useMaterialThemeColors = array.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
        // The TypedArray is recycled only after both attributes have been read from it.
        array.recycle();
    }
}

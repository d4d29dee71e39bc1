/*
 * A ViewGroup whose TagView children, made by appendTag, flow left to right in rows with an 8 dp
 * gap and wrap when a row would pass the available width. In editable mode the last child is an
 * input tag. handleGroupClick turns it into a normal tag with endInput, reports it through
 * tagChangeListener and appends a fresh input tag. The listener objects attached in appendTag call
 * back into the package-private helpers here. Saving state writes the text and type of every child
 * before the input tag, plus the checked position and the unsent input, and restoring rebuilds all
 * children from them.
 */
package com.melvitia.ibeautystore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.method.ArrowKeyMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvitia.ibeautystore.model.TagModel;

import java.util.List;

/**
 * Tags in rows that wrap at the group's width. With android:editable="true" the group ends in an
 * input tag: Enter or a tap on the group turns its text into a tag, backspace on it first checks
 * and then deletes the last tag.
 */
public class TagGroupView extends ViewGroup {
    private static final int BORDER_COLOR = Color.rgb(0xE8, 0x45, 0x7C);
    private static final int TEXT_COLOR = Color.rgb(0x66, 0x66, 0x66);
    private final float density = getResources().getDisplayMetrics().density;
    private final int spacing = (int) (8 * density);
    /**
     * Read once from android:editable and fixed for the view's life; it decides whether
     * setTagModels and restoring add an input tag.
     */
    private final boolean appendMode;
    /**
     * May be null, in which case submitted tags are added without being reported.
     */
    OnTagChangeListener tagChangeListener;

    public interface OnTagChangeListener {
        void onAppend(TagGroupView tagGroup, String tag);

        void onDelete(TagGroupView tagGroup, String tag);
    }

    public TagGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The styled-attribute array holds only android:editable, so index 0 is that attribute,
        // and false is the default when it is unset.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.editable});
        appendMode = typedArray.getBoolean(0, false);
        typedArray.recycle();
        if (appendMode) {
            setOnClickListener(new TagGroupClickListener(this));
            appendInputTag();
        }
    }

    /**
     * Shows one tag per model with its name; the model's type decides the long-press handling.
     */
    public void setTagModels(List<TagModel> tags) {
        // This also drops the input tag, which is why it is appended again below.
        removeAllViews();
        for (TagModel tag : tags) {
            // The model stores type as a string; Integer.parseInt throws NumberFormatException for
            // a null or non-numeric value.
            appendTag(tag.name, Integer.parseInt(tag.type), false);
        }
        if (appendMode) {
            appendInputTag();
        }
    }

    /**
     * Every tag gets a long-press listener that knows its type. Only the input tag also gets the
     * text, key and editor-action listeners. The view is added as the last child, and the input
     * tag then takes focus so that typing goes to it.
     */
    private TagView appendTag(CharSequence text, int type, boolean input) {
        TagView tagView = new TagView(getContext(), type, input);
        tagView.setText(text);
        tagView.setOnLongClickListener(new TagLongClickListener(tagView, this, type));
        if (input) {
            tagView.addTextChangedListener(new TagTextWatcher(tagView, this));
            tagView.setOnKeyListener(new TagKeyListener(tagView, this));
            tagView.setOnEditorActionListener(new TagEditorActionListener(tagView, this));
        }
        addView(tagView);
        if (input) {
            tagView.requestFocus();
        }
        return tagView;
    }

    void appendInputTag() {
        // The input tag has type 0 and no text, so only its hint shows.
        appendTag(null, 0, true);
    }

    /**
     * A tap on the group submits the input tag like Enter does.
     */
    void handleGroupClick() {
        TagView inputTag = getInputTag();
        // With empty input a tap does nothing. Otherwise the same view stays in place as a normal
        // tag, and a new input tag is appended after it.
        if (inputTag != null && inputTag.isInputAvailable()) {
            // endInput runs before onAppend, so the listener sees the tag already as a normal one.
            inputTag.endInput();
            if (tagChangeListener != null) {
                tagChangeListener.onAppend(this, inputTag.getText().toString());
            }
            appendInputTag();
        }
    }

    private TagView getInputTag() {
        // For an empty group getChildAt(-1) returns null, so there is then no input tag.
        TagView last = (TagView) getChildAt(getChildCount() - 1);
        return last != null && last.input ? last : null;
    }

    TagView getLastNormalTagView() {
        // Counts back past a trailing input tag: with tags A and B plus an input tag, the index is
        // 3 - 2 = 1, which is B. With no normal tags the index is -1 and the result is null.
        return (TagView) getChildAt(getChildCount() - (getInputTag() == null ? 1 : 2));
    }

    /**
     * Returns the first checked child in order, or null when none is checked.
     */
    TagView getCheckedTag() {
        for (int i = 0; i < getChildCount(); i++) {
            TagView tagView = (TagView) getChildAt(i);
            if (tagView.checked) {
                return tagView;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measureChildren measures each child that is not GONE against the group's specs minus
        // padding, before rows are formed.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // An UNSPECIFIED width gives no limit, so every tag stays on one row.
        boolean wrap = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int maxRowWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int width = 0, height = 0, rowWidth = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // A new row starts only when the current one already holds a tag, so a tag wider than
            // maxRowWidth still gets a row of its own.
            if (wrap && rowWidth > 0 && rowWidth + child.getMeasuredWidth() > maxRowWidth) {
                height += rowHeight + spacing;
                rowWidth = 0;
                rowHeight = 0;
            }
            // rowWidth carries a trailing gap after each tag. With maxRowWidth 200, spacing 16 and
            // tags 90 and 100 wide, rowWidth is 106 after the first tag, and 106 + 100 = 206 > 200
            // wraps the second tag. The width line below subtracts the trailing gap.
            rowWidth += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            width = Math.max(width, rowWidth - spacing);
        }
        // The last row's height is added after the loop, with no gap below it.
        height += rowHeight;
        // resolveSize caps the content size at an AT_MOST limit or replaces it with an EXACTLY
        // size.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The inner right edge, in this view's own coordinates.
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int width = child.getMeasuredWidth(), height = child.getMeasuredHeight();
            // Same wrap rule as onMeasure, with x - getPaddingLeft() in place of rowWidth and the
            // laid-out width in place of the spec size; here it applies even when measuring did
            // not wrap.
            if (x > getPaddingLeft() && x + width > right) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + width, y + height);
            x += width + spacing;
            // Rows are top-aligned, and the next row starts below the tallest child of this one.
            rowHeight = Math.max(rowHeight, height);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        TagView inputTag = getInputTag();
        // Relies on the input tag being the last child; it is left out of the tag arrays and saved
        // separately as input.
        int count = getChildCount() - (inputTag == null ? 0 : 1);
        state.tags = new String[count];
        state.types = new int[count];
        // -1 means no tag is checked; if several are checked, the loop keeps the last one.
        state.checkedPosition = -1;
        for (int i = 0; i < count; i++) {
            TagView tagView = (TagView) getChildAt(i);
            state.tags[i] = tagView.getText().toString();
            state.types[i] = tagView.type;
            if (tagView.checked) {
                state.checkedPosition = i;
            }
        }
        // Stays null when there is no input tag.
        state.input = inputTag == null ? null : inputTag.getText().toString();
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        SavedState state = (SavedState) parcelable;
        super.onRestoreInstanceState(state.getSuperState());
        // Children are rebuilt from the saved arrays rather than matched to existing views.
        removeAllViews();
        for (int i = 0; i < state.tags.length; i++) {
            // Checked state is set after appendTag so updateStyle repaints the tag filled.
            appendTag(state.tags[i], state.types[i], false).setChecked(i == state.checkedPosition);
        }
        if (appendMode) {
            // Brings back the text that was typed but not yet submitted.
            appendTag(state.input, 0, true);
        }
    }

    /**
     * A tag; the input tag takes text until endInput makes it a normal one.
     */
    class TagView extends TextView {
        /**
         * Fixed at creation; appendTag hands it to the long-press listener and onSaveInstanceState
         * saves it.
         */
        final int type;
        boolean input;
        boolean checked;

        TagView(Context context, int type, boolean input) {
            super(context);
            this.type = type;
            this.input = input;
            int horizontal = (int) (12 * density), vertical = (int) (4 * density);
            setPadding(horizontal, vertical, horizontal, vertical);
            setGravity(Gravity.CENTER);
            setSingleLine(true);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            // Only the input tag can take focus, so normal tags show text but receive no typing.
            setFocusable(input);
            setFocusableInTouchMode(input);
            setHint(input ? "添加标签" : null);
            setMovementMethod(input ? ArrowKeyMovementMethod.getInstance() : null);
            updateStyle();
        }

        @Override
        protected boolean getDefaultEditable() {
            // Returning true gives this TextView an editable text buffer, as EditText has, which
            // is what lets the input tag take typed text.
            return true;
        }

        void setChecked(boolean checked) {
            this.checked = checked;
            updateStyle();
        }

        /**
         * Empty text means there is nothing to submit.
         */
        boolean isInputAvailable() {
            return getText() != null && getText().length() > 0;
        }

        /**
         * Turns this same view into a normal tag in place: its text stays, focus and the hint go,
         * and the border becomes solid.
         */
        void endInput() {
            input = false;
            setFocusable(false);
            setFocusableInTouchMode(false);
            setHint(null);
            setMovementMethod(null);
            updateStyle();
            // Removing the hint and changing the style can change the tag's size, so the group
            // lays out again.
            requestLayout();
        }

        private void updateStyle() {
            GradientDrawable background = new GradientDrawable();
            // The corner radius follows the text size in pixels, so the rounding scales with the
            // text.
            background.setCornerRadius(getTextSize());
            if (input) {
                // The input tag gets a dashed border 1 dp wide, with 4 dp dashes and 2 dp gaps;
                // normal tags get a solid line.
                background.setStroke((int) density, BORDER_COLOR, 4 * density, 2 * density);
            } else {
                background.setStroke((int) density, BORDER_COLOR);
            }
            // A checked tag is filled with the border colour and shows white text.
            background.setColor(checked ? BORDER_COLOR : Color.TRANSPARENT);
            setBackgroundDrawable(background);
            setTextColor(checked ? Color.WHITE : TEXT_COLOR);
        }
    }

    public static class SavedState extends BaseSavedState {
        /**
         * Android finds this public static CREATOR field when it rebuilds the state from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new TagGroupSavedStateCreator();
        String[] tags;
        int[] types;
        int checkedPosition;
        String input;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads in the same order writeToParcel writes: tags, types, checkedPosition, input.
         * Changing one side alone breaks restoring.
         */
        SavedState(Parcel source) {
            super(source);
            tags = source.createStringArray();
            types = source.createIntArray();
            checkedPosition = source.readInt();
            input = source.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeStringArray(tags);
            dest.writeIntArray(types);
            dest.writeInt(checkedPosition);
            dest.writeString(input);
        }
    }
}

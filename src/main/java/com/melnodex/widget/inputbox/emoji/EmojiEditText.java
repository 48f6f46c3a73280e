/*
 * Text field fed by the emoji panel: every setText passes through EmotionHelper.replace, a picked
 * emoji replaces the current selection with the caret left after it, and the delete key removes
 * one code point before the caret, together with a variation selector that trails it.
 */
package com.melnodex.widget.inputbox.emoji;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiEditText extends EditText implements EmojiViewPaper.OnEmotionSelectedListener {

    public EmojiEditText(Context context) {
        super(context);
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setText(CharSequence text, BufferType type) {
        CharSequence res = EmotionHelper.replace(getContext(), text.toString());
        super.setText(res, type);
    }

    @Override
    public void OnEmotionSelected(String item) {
        // Replacing the range from selection start to selection end is a plain insert when nothing
        // is selected; e.g. text "abc" with the caret at 2 and item "X" gives "abXc" with the
        // caret at 3.
        StringBuilder builder = new StringBuilder(getText());
        int pos = getSelectionStart();
        builder.replace(pos, getSelectionEnd(), item);
        setText(builder.toString());
        Editable edit = getText();
        if (edit instanceof Spannable) {
            Spannable spann = (Spannable) edit;
            // setText resets the caret, so it is put back after the inserted item, counted in
            // UTF-16 units.
            Selection.setSelection(spann, pos + item.length());
        }
    }

    @Override
    public void cancelOneEmoji() {
        String value = getText().toString();
        if (value == null || value.equals("") || value.length() == 0) {
            return;
        }
        int pos = getSelectionStart();
        // 光标在开头时没有可删除的内容
        if (pos <= 0) {
            return;
        }
        // Removes the one code point before the caret: one UTF-16 char, or two for a
        // surrogate pair; an emoji variation selector (U+FE0F) goes with the char before it.
        pos = Character.offsetByCodePoints(value, pos, -1);
        if (pos > 0 && value.charAt(pos) == '\uFE0F') {
            pos = Character.offsetByCodePoints(value, pos, -1);
        }
        // Worked case: "a" then U+263A U+FE0F with the caret at 3 steps back to 2, finds U+FE0F
        // there, steps back to 1, and deletes chars 1 to 3.
        getText().delete(pos, getSelectionStart());
    }

}

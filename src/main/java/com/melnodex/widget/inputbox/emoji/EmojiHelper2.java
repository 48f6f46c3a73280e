/*
 * Supplies the emoji panel's pages: one comma-separated string of emoji is split into entries and
 * cut into pages of emojiPageNum native-emoji beans, and each page gets a delete bean at its end.
 * The result is built on the first call to getEmojiCode and cached in a static field. Every later
 * call, such as each EmojiViewPaper.setAdapter, returns that same list of pages rather than a new
 * one.
 */
package com.melnodex.widget.inputbox.emoji;

import java.util.ArrayList;
import java.util.List;

public class EmojiHelper2 {
    /**
     * Entries per page before the delete bean; it is read only while the cache is being built, so
     * a change after the first getEmojiCode call has no effect. With 27, the delete bean makes 28
     * cells, which fill four rows of the 7-column grid in EmojiViewPaper.
     */
    static int emojiPageNum = 27;
    /**
     * Entries are separated by ',' only. An entry may be a single UTF-16 char, a surrogate pair,
     * or a char followed by U+FE0F, and each stays one entry after splitting. The order here is
     * the order on the pages.
     */
    static final String HumanImage = "\uD83D\uDE04" + "," + "\uD83D\uDE03" + "," + "\uD83D\uDE00" + "," + "\uD83D\uDE0A"
            + "," + "\u263A\uFE0F" + "," + "\uD83D\uDE09" + "," + "\uD83D\uDE0D"
            + "," + "\uD83D\uDE18" + "," + "\uD83D\uDE1A" + "," + "\uD83D\uDE17" + "," + "\uD83D\uDE19" + "," + "\uD83D\uDE1C" + "," + "\uD83D\uDE1D"
            + "," + "\uD83D\uDE1B" + "," + "\uD83D\uDE33" + "," + "\uD83D\uDE01" + "," + "\uD83D\uDE14" + "," + "\uD83D\uDE0C" + "," + "\uD83D\uDE12"
            + "," + "\uD83D\uDE1E" + "," + "\uD83D\uDE23" + "," + "\uD83D\uDE22" + "," + "\uD83D\uDE02" + "," + "\uD83D\uDE2D" + "," + "\uD83D\uDE2A"
            + "," + "\uD83D\uDE25" + "," + "\uD83D\uDE30" + "," + "\uD83D\uDE05" + "," + "\uD83D\uDE13" + "," + "\uD83D\uDE29" + "," + "\uD83D\uDE2B"
            + "," + "\uD83D\uDE28" + "," + "\uD83D\uDE31" + "," + "\uD83D\uDE20" + "," + "\uD83D\uDE21" + "," + "\uD83D\uDE24" + "," + "\uD83D\uDE16"
            + "," + "\uD83D\uDE06" + "," + "\uD83D\uDE0B" + "," + "\uD83D\uDE37" + "," + "\uD83D\uDE0E" + "," + "\uD83D\uDE34" + "," + "\uD83D\uDE35"
            + "," + "\uD83D\uDE32" + "," + "\uD83D\uDE1F" + "," + "\uD83D\uDE26" + "," + "\uD83D\uDE27" + "," + "\uD83D\uDE08" + "," + "\uD83D\uDC7F"
            + "," + "\uD83D\uDE2E" + "," + "\uD83D\uDE2C" + "," + "\uD83D\uDE10" + "," + "\uD83D\uDE15" + "," + "\uD83D\uDE2F" + "," + "\uD83D\uDE36"
            + "," + "\uD83D\uDE07" + "," + "\uD83D\uDE0F" + "," + "\uD83D\uDE11" + "," + "\uD83D\uDC72" + "," + "\uD83D\uDC73" + "," + "\uD83D\uDC6E"
            + "," + "\uD83D\uDC77" + "," + "\uD83D\uDC82" + "," + "\uD83D\uDC76" + "," + "\uD83D\uDC66" + "," + "\uD83D\uDC67" + "," + "\uD83D\uDC68"
            + "," + "\uD83D\uDC69" + "," + "\uD83D\uDC74" + "," + "\uD83D\uDC75" + "," + "\uD83D\uDC71" + "," + "\uD83D\uDC7C" + "," + "\uD83D\uDC78"
            + "," + "\uD83D\uDE3A" + "," + "\uD83D\uDE38" + "," + "\uD83D\uDE3B" + "," + "\uD83D\uDE3D" + "," + "\uD83D\uDE3C" + "," + "\uD83D\uDE40"
            + "," + "\uD83D\uDE3F" + "," + "\uD83D\uDE39" + "," + "\uD83D\uDE3E" + "," + "\uD83D\uDC79" + "," + "\uD83D\uDC7A" + "," + "\uD83D\uDE48"
            + "," + "\uD83D\uDE49" + "," + "\uD83D\uDE4A" + "," + "\uD83D\uDC80" + "," + "\uD83D\uDC7D" + "," + "\uD83D\uDCA9" + "," + "\uD83D\uDD25"
            + "," + "\u2728" + "," + "\uD83C\uDF1F" + "," + "\uD83D\uDCAB" + "," + "\uD83D\uDCA5" + "," + "\uD83D\uDCA2" + "," + "\uD83D\uDCA6"
            + "," + "\uD83D\uDCA7" + "," + "\uD83D\uDCA4" + "," + "\uD83D\uDCA8" + "," + "\uD83D\uDC42" + "," + "\uD83D\uDC40" + "," + "\uD83D\uDC43"
            + "," + "\uD83D\uDC45" + "," + "\uD83D\uDC44" + "," + "\uD83D\uDC4D" + "," + "\uD83D\uDC4E" + "," + "\uD83D\uDC4C" + "," + "\uD83D\uDC4A"
            + "," + "\u270A" + "," + "\u270C\uFE0F" + "," + "\uD83D\uDC4B" + "," + "\u270B" + "," + "\uD83D\uDC50" + "," + "\uD83D\uDC46" + "," + "\uD83D\uDC47"
            + "," + "\uD83D\uDC49" + "," + "\uD83D\uDC48" + "," + "\uD83D\uDE4C" + "," + "\uD83D\uDE4F" + "," + "\u261D\uFE0F" + "," + "\uD83D\uDC4F"
            + "," + "\uD83D\uDCAA" + "," + "\uD83D\uDEB6" + "," + "\uD83C\uDFC3" + "," + "\uD83D\uDC83" + "," + "\uD83D\uDC6B" + "," + "\uD83D\uDC6A"
            + "," + "\uD83D\uDC6C" + "," + "\uD83D\uDC6D" + "," + "\uD83D\uDC8F" + "," + "\uD83D\uDC91" + "," + "\uD83D\uDC6F" + "," + "\uD83D\uDE46"
            + "," + "\uD83D\uDE45" + "," + "\uD83D\uDC81" + "," + "\uD83D\uDE4B" + "," + "\uD83D\uDC86" + "," + "\uD83D\uDC87" + "," + "\uD83D\uDC85"
            + "," + "\uD83D\uDC70" + "," + "\uD83D\uDE4E" + "," + "\uD83D\uDE4D" + "," + "\uD83D\uDE47" + "," + "\uD83C\uDFA9" + "," + "\uD83D\uDC51"
            + "," + "\uD83D\uDC52" + "," + "\uD83D\uDC5F" + "," + "\uD83D\uDC5E" + "," + "\uD83D\uDC61" + "," + "\uD83D\uDC60" + "," + "\uD83D\uDC62"
            + "," + "\uD83D\uDC55" + "," + "\uD83D\uDC54" + "," + "\uD83D\uDC5A" + "," + "\uD83D\uDC57" + "," + "\uD83C\uDFBD" + "," + "\uD83D\uDC56"
            + "," + "\uD83D\uDC58" + "," + "\uD83D\uDC59" + "," + "\uD83D\uDCBC" + "," + "\uD83D\uDC5C" + "," + "\uD83D\uDC5D" + "," + "\uD83D\uDC5B"
            + "," + "\uD83D\uDC53" + "," + "\uD83C\uDF80" + "," + "\uD83C\uDF02" + "," + "\uD83D\uDC84" + "," + "\uD83D\uDC9B" + "," + "\uD83D\uDC99"
            + "," + "\uD83D\uDC9C" + "," + "\uD83D\uDC9A" + "," + "\u2764\uFE0F" + "," + "\uD83D\uDC94" + "," + "\uD83D\uDC97" + "," + "\uD83D\uDC93"
            + "," + "\uD83D\uDC95" + "," + "\uD83D\uDC96" + "," + "\uD83D\uDC9E" + "," + "\uD83D\uDC98" + "," + "\uD83D\uDC8C" + "," + "\uD83D\uDC8B"
            + "," + "\uD83D\uDC8D" + "," + "\uD83D\uDC8E" + "," + "\uD83D\uDC64" + "," + "\uD83D\uDC65" + "," + "\uD83D\uDCAC" + "," + "\uD83D\uDC63"
            + "," + "\uD83D\uDCAD";

    /**
     * Cache of pages; it is null until the first getEmojiCode call. Callers receive this list
     * itself, so changes they make show up for every later caller.
     */
    static List<List<EmojiBean>> emojiGroup;

    public static List<List<EmojiBean>> getEmojiCode() {
        if (emojiGroup != null) {
            return emojiGroup;
        }
        emojiGroup = new ArrayList<>();
        String pics[];
        pics = HumanImage.split(",");
        // i is the index of each page's first entry and moves ahead one full page at a time.
        for (int i = 0; i < pics.length; i = i + emojiPageNum) {
            List<EmojiBean> emos = new ArrayList<>();
            // Worked case with 60 entries and 27 per page: i=0 and i=27 take 27, while i=54 takes
            // 60-54=6 because 54+27 exceeds 60. This gives pages of 28, 28 and 7 beans once the
            // delete bean is added.
            int pageNum = emojiPageNum + i > pics.length ? pics.length - i : emojiPageNum;
            for (int j = 0; j < pageNum; j++) {
                emos.add(EmojiBean.nativeEmoji(pics[i + j]));
            }
            // Every page, including a short last one, ends with the delete bean, so on a short
            // page that key sits at a lower position.
            emos.add(EmojiBean.cancelEmoji());
            emojiGroup.add(emos);
        }
        return emojiGroup;
    }
}

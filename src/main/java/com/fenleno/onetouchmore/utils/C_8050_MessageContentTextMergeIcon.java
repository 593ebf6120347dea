/*
 * Builds a styled copy of a message template in which each of seven placeholder tags, such as
 * <a>LAST_NAME</a> or <a>SEND_TIME</a>, is drawn as a small icon instead of as text. The method
 * first picks one drawable per placeholder from the theme number and sizes each to the same
 * square. It then scans the text once per placeholder and attaches an ImageSpan over every match
 * it finds. The tag characters stay in the returned builder, so its toString() still holds the
 * original markup; only the on-screen rendering changes.
 */
package com.fenleno.onetouchmore.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.fenleno.onetouchmore.R;

public class C_8050_MessageContentTextMergeIcon {
    
    /**
     * Takes the raw template, which must not be null because it is searched with String.indexOf,
     * and a theme number. The Context supplies the drawables and is passed to
     * C_8010_DensityUtil.dip2px for sizing. Text with no tags comes back as a builder with no
     * spans.
     */
    public static SpannableStringBuilder refreshMessageContentTextMergeIcon(Context context, String strMessageContent, int appTheme) {
        // Each tag is the placeholder name wrapped in "<a>" and "</a>", so it is 7 characters
        // longer than the name; e.g. "<a>LAST_NAME</a>" is 16 characters, and that length sets the
        // end offset of the span laid over it.
        String LAST_NAME = "<a>LAST_NAME</a>";                 // 姓
        String FIRST_NAME = "<a>FIRST_NAME</a>";               // 名
        String MIDDLE_NAME = "<a>MIDDLE_NAME</a>";             // 中名
        String NAME_PREFIX = "<a>NAME_PREFIX</a>";             // 前置
        String NAME_SUFFIX = "<a>NAME_SUFFIX</a>";             // 后置
        String SEND_DATE = "<a>SEND_DATE</a>";                 // 日
        String SEND_TIME = "<a>SEND_TIME</a>";                 // 时
        
        Drawable drwIconResLastName;
        Drawable drwIconResFirstName;
        Drawable drwIconResMiddleName;
        Drawable drwIconResNamePrefix;
        Drawable drwIconResNameSuffix;
        Drawable drwIconResSendDate;
        Drawable drwIconResSendTime;
        
        // Theme 1 has its own icon set, and every other value, including 8, uses the theme 8 set;
        // e.g. appTheme 3 falls to default and gets the same icons as 8. Each branch assigns all
        // seven drawables, which Java's definite-assignment rule needs before the loops below can
        // read them, so a new case that left one out would not compile.
        switch (appTheme) {
        case 1:
            // ImageSpan measures and draws by the drawable's bounds, so a drawable with unset
            // bounds has zero size and would not show. Width and height both come from
            // dip2px(context, 20.0f), which makes every icon square.
            drwIconResLastName = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme1_l);  // 姓
            drwIconResLastName.setBounds(0, 0, C_8010_DensityUtil.dip2px(context, 20.0f),
                                               C_8010_DensityUtil.dip2px(context, 20.0f));
            drwIconResFirstName = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme1_f); // 名
            drwIconResFirstName.setBounds(0, 0, C_8010_DensityUtil.dip2px(context, 20.0f),
                                                C_8010_DensityUtil.dip2px(context, 20.0f));
            drwIconResMiddleName = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme1_m); // 中名
            drwIconResMiddleName.setBounds(0, 0, C_8010_DensityUtil.dip2px(context, 20.0f),
                                                 C_8010_DensityUtil.dip2px(context, 20.0f));
            drwIconResNameSuffix = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme1_s);// 后置
            drwIconResNameSuffix.setBounds(0, 0, C_8010_DensityUtil.dip2px(context, 20.0f),
                                                 C_8010_DensityUtil.dip2px(context, 20.0f));
            drwIconResNamePrefix = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme1_p); // 前置
            drwIconResNamePrefix.setBounds(0, 0, C_8010_DensityUtil.dip2px(context, 20.0f),
                                                 C_8010_DensityUtil.dip2px(context, 20.0f));
            drwIconResSendDate = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme1_d);  // 日
            drwIconResSendDate.setBounds(0, 0, C_8010_DensityUtil.dip2px(context, 20.0f),
                                               C_8010_DensityUtil.dip2px(context, 20.0f));
            drwIconResSendTime = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme1_t);  // 时
            drwIconResSendTime.setBounds(0, 0, C_8010_DensityUtil.dip2px(context, 20.0f),
                                               C_8010_DensityUtil.dip2px(context, 20.0f));
            break;
        // The same seven placeholders as theme 1, but loaded from the theme 8 drawables.
        case 8:
            drwIconResLastName = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme8_l);  // 姓
            drwIconResLastName.setBounds(0, 0, C_8010_DensityUtil.dip2px(context, 20.0f),
                                               C_8010_DensityUtil.dip2px(context, 20.0f));
            drwIconResFirstName =  context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme8_f); // 名
            drwIconResFirstName.setBounds(0, 0, C_8010_DensityUtil.dip2px(context, 20.0f),
                                                C_8010_DensityUtil.dip2px(context, 20.0f));
            drwIconResMiddleName = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme8_m); // 中名
            drwIconResMiddleName.setBounds(0, 0, C_8010_DensityUtil.dip2px(context, 20.0f),
                                                 C_8010_DensityUtil.dip2px(context, 20.0f));
            drwIconResNameSuffix = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme8_s);// 后置
            drwIconResNameSuffix.setBounds(0, 0, C_8010_DensityUtil.dip2px(context, 20.0f),
                                                 C_8010_DensityUtil.dip2px(context, 20.0f));
            drwIconResNamePrefix = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme8_p); // 前置
            drwIconResNamePrefix.setBounds(0, 0, C_8010_DensityUtil.dip2px(context, 20.0f),
                                                 C_8010_DensityUtil.dip2px(context, 20.0f));
            drwIconResSendDate = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme8_d);  // 日
            drwIconResSendDate.setBounds(0, 0, C_8010_DensityUtil.dip2px(context, 20.0f),
                                               C_8010_DensityUtil.dip2px(context, 20.0f));
            drwIconResSendTime = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme8_t);  // 时
            drwIconResSendTime.setBounds(0, 0, C_8010_DensityUtil.dip2px(context, 20.0f),
                                               C_8010_DensityUtil.dip2px(context, 20.0f));
            break;
        // Unrecognised theme values reuse the theme 8 drawables. This branch repeats case 8 line
        // for line, so changing a theme 8 icon means changing it here as well.
        default:
            drwIconResLastName = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme8_l);  // 姓
            drwIconResLastName.setBounds(0, 0, C_8010_DensityUtil.dip2px(context, 20.0f),
                                               C_8010_DensityUtil.dip2px(context, 20.0f));
            drwIconResFirstName =  context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme8_f); // 名
            drwIconResFirstName.setBounds(0, 0, C_8010_DensityUtil.dip2px(context, 20.0f),
                                                C_8010_DensityUtil.dip2px(context, 20.0f));
            drwIconResMiddleName = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme8_m); // 中名
            drwIconResMiddleName.setBounds(0, 0, C_8010_DensityUtil.dip2px(context, 20.0f),
                                                 C_8010_DensityUtil.dip2px(context, 20.0f));
            drwIconResNameSuffix = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme8_s);// 后置
            drwIconResNameSuffix.setBounds(0, 0, C_8010_DensityUtil.dip2px(context, 20.0f),
                                                 C_8010_DensityUtil.dip2px(context, 20.0f));
            drwIconResNamePrefix = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme8_p); // 前置
            drwIconResNamePrefix.setBounds(0, 0, C_8010_DensityUtil.dip2px(context, 20.0f),
                                                 C_8010_DensityUtil.dip2px(context, 20.0f));
            drwIconResSendDate = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme8_d);  // 日
            drwIconResSendDate.setBounds(0, 0, C_8010_DensityUtil.dip2px(context, 20.0f),
                                               C_8010_DensityUtil.dip2px(context, 20.0f));
            drwIconResSendTime = context.getResources().getDrawable(R.drawable.b_1034_addmergeicon_theme8_t);  // 时
            drwIconResSendTime.setBounds(0, 0, C_8010_DensityUtil.dip2px(context, 20.0f),
                                               C_8010_DensityUtil.dip2px(context, 20.0f));
            break;
        }

        // The builder copies the template text, and spans are laid over it without inserting or
        // removing any character. That keeps offsets found in strMessageContent valid in
        // spbMessageContent through all seven loops.
        SpannableStringBuilder spbMessageContent = new SpannableStringBuilder(strMessageContent);
        int intStringStartIndex = 0;
        // indexOf returns -1 when the tag is absent, which skips the loop before any span is
        // added, so an empty template comes back with no spans.
        int intStringLastIndex = strMessageContent.indexOf(LAST_NAME, intStringStartIndex); // 查找姓
        while (intStringLastIndex > -1) {  // 如果存在
            // A new ImageSpan is made for each match, while all matches of the same tag share one
            // drawable. ALIGN_BOTTOM lines up the bottom of the icon with the bottom of the text
            // line.
            ImageSpan imsTextMergeIcon = new ImageSpan(drwIconResLastName, ImageSpan.ALIGN_BOTTOM);
            // The span covers the whole tag, from its first '<' to just past the closing '>', so
            // the icon replaces all of its characters on screen. E.g. in "Hi <a>LAST_NAME</a>!"
            // the match at 3 gives a span from 3 to 19, leaving "Hi " and "!" as plain text.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the tag outside
            // the span.
            spbMessageContent.setSpan(imsTextMergeIcon, 
                                      intStringLastIndex, 
                                      LAST_NAME.length() + intStringLastIndex,
                                      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            intStringStartIndex = intStringStartIndex + LAST_NAME.length();
            intStringLastIndex = strMessageContent.indexOf(LAST_NAME, intStringStartIndex);
        }
        
        // The search start goes back to 0 before each placeholder's loop, because the previous
        // loop left it moved forward. Without the reset, the next tag would not be looked for in
        // the leading part of the text.
        intStringStartIndex = 0;
        int intStringFirstIndex = strMessageContent.indexOf(FIRST_NAME, intStringStartIndex); // 查找名
        while (intStringFirstIndex > -1) {  // 如果存在
            ImageSpan imsTextMergeIcon = new ImageSpan(drwIconResFirstName, ImageSpan.ALIGN_BOTTOM);
            spbMessageContent.setSpan(imsTextMergeIcon, 
                                      intStringFirstIndex, 
                                      FIRST_NAME.length() + intStringFirstIndex,
                                      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            intStringStartIndex = intStringStartIndex + FIRST_NAME.length();
            intStringFirstIndex = strMessageContent.indexOf(FIRST_NAME, intStringStartIndex);
        }
        
        intStringStartIndex = 0;
        int intStringMiddleIndex = strMessageContent.indexOf(MIDDLE_NAME, intStringStartIndex); // 查找中名
        while (intStringMiddleIndex > -1) {  // 如果存在
            ImageSpan imsTextMergeIcon = new ImageSpan(drwIconResMiddleName, ImageSpan.ALIGN_BOTTOM);
            spbMessageContent.setSpan(imsTextMergeIcon, 
                                      intStringMiddleIndex, 
                                      MIDDLE_NAME.length() + intStringMiddleIndex,
                                      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            intStringStartIndex = intStringStartIndex + MIDDLE_NAME.length();
            intStringMiddleIndex = strMessageContent.indexOf(MIDDLE_NAME, intStringStartIndex);
        }
        
        intStringStartIndex = 0;
        int intStringNamePrefixIndex = strMessageContent.indexOf(NAME_PREFIX, intStringStartIndex); // 查找前置
        while (intStringNamePrefixIndex > -1) {  // 如果存在
            ImageSpan imsTextMergeIcon = new ImageSpan(drwIconResNamePrefix, ImageSpan.ALIGN_BOTTOM);
            spbMessageContent.setSpan(imsTextMergeIcon, 
                                      intStringNamePrefixIndex, 
                                      NAME_PREFIX.length() + intStringNamePrefixIndex,
                                      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            intStringStartIndex = intStringStartIndex + NAME_PREFIX.length();
            intStringNamePrefixIndex = strMessageContent.indexOf(NAME_PREFIX, intStringStartIndex);
        }
        
        intStringStartIndex = 0;
        int intStringNameSuffixIndex = strMessageContent.indexOf(NAME_SUFFIX, intStringStartIndex); // 查找后置
        while (intStringNameSuffixIndex > -1) {  // 如果存在
            ImageSpan imsTextMergeIcon = new ImageSpan(drwIconResNameSuffix, ImageSpan.ALIGN_BOTTOM);
            spbMessageContent.setSpan(imsTextMergeIcon, 
                                      intStringNameSuffixIndex, 
                                      NAME_SUFFIX.length() + intStringNameSuffixIndex,
                                      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            intStringStartIndex = intStringStartIndex + NAME_SUFFIX.length();
            intStringNameSuffixIndex = strMessageContent.indexOf(NAME_SUFFIX, intStringStartIndex);
        }
        
        intStringStartIndex = 0;
        int intStringSendDateIndex = strMessageContent.indexOf(SEND_DATE, intStringStartIndex); // 查找日
        while (intStringSendDateIndex > -1) {  // 如果存在
            ImageSpan imsTextMergeIcon = new ImageSpan(drwIconResSendDate, ImageSpan.ALIGN_BOTTOM);
            spbMessageContent.setSpan(imsTextMergeIcon, 
                                      intStringSendDateIndex, 
                                      SEND_DATE.length() + intStringSendDateIndex,
                                      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            intStringStartIndex = intStringStartIndex + SEND_DATE.length();
            intStringSendDateIndex = strMessageContent.indexOf(SEND_DATE, intStringStartIndex);
        }
        
        intStringStartIndex = 0;
        // This last scan handles the send-time tag. Every tag begins with "<a>" and ends with
        // "</a>", so two tag occurrences cannot share characters, and spans from different loops
        // never overlap.
        int intStringSendTimeIndex = strMessageContent.indexOf(SEND_TIME, intStringStartIndex); // 查找时
        while (intStringSendTimeIndex > -1) {  // 如果存在
            ImageSpan imsTextMergeIcon = new ImageSpan(drwIconResSendTime, ImageSpan.ALIGN_BOTTOM);
            spbMessageContent.setSpan(imsTextMergeIcon, 
                                      intStringSendTimeIndex, 
                                      SEND_TIME.length() + intStringSendTimeIndex,
                                      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            intStringStartIndex = intStringStartIndex + SEND_TIME.length();
            intStringSendTimeIndex = strMessageContent.indexOf(SEND_TIME, intStringStartIndex);
        }        
        // The builder is returned even when no tag matched, so the caller always gets a non-null
        // result that wraps the full text.
        return spbMessageContent;
    }
}

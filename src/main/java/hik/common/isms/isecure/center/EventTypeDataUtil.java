/*
 * Turns an event type code, given as a decimal string, into the text shown to the user. The single
 * static method walks one long if/else-if chain that compares the code against fixed strings. On a
 * match it reads a string resource from the running application's Resources, and it does this
 * lookup again on every call, so nothing is cached between calls. Only when no branch matches does
 * the caller-supplied name matter, and if that name is empty the code's own text is returned. The
 * class holds no state.
 */
package hik.common.isms.isecure.center;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

@Keep
public class EventTypeDataUtil {

    /**
     * Contract: eventTypeCode must be non-null, while alarmEventTypeName may be null or empty. For
     * a code listed in the chain, the result is the matching localized resource string and
     * alarmEventTypeName is ignored even when set, so a name passed with a known code never
     * overrides the local text. For an unlisted code, the result is alarmEventTypeName if it has
     * at least one character, otherwise eventTypeCode. Example: ("131329", "Anything") gives the
     * isms_isecure_event_131329 text, while ("12", "Anything") gives "Anything".
     */
    public static String getEventTypeName(String eventTypeCode, String alarmEventTypeName) {
        // Has no initial value. Every branch, including the final else, writes it exactly once,
        // and Java's definite-assignment check refuses to compile the return at the end if a new
        // branch forgets to set it. A default assigned here would turn such a slip into a silent
        // wrong result instead of a compile error.
        String text;
        // The first comparison calls equals on eventTypeCode, so a null code throws
        // NullPointerException here before any branch runs. An empty code is not an error: ""
        // matches no branch and reaches the final else, so ("", null) returns "" and ("", "Door")
        // returns "Door". Matching is plain String.equals, exact character by character, so a
        // surrounding space as in " 131329", or a trailing newline, makes a known code fall
        // through to the fallback.
        if (eventTypeCode.equals("131329")) {
            // Each hit resolves the resource through Utils.getApp(), so the method depends on the
            // blankj utility library being able to supply the running application at call time.
            // getString reads the current configuration, so the same code yields text in the
            // device language in force at the moment of the call. Text a caller has already stored
            // does not follow a later language change unless the caller asks again.
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_131329 );
        } else if (eventTypeCode.equals("131330")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_131330 );
        } else if (eventTypeCode.equals("131331")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_131331 );
        } else if (eventTypeCode.equals("131585")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_131585 );
        } else if (eventTypeCode.equals("131586")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_131586 );
        } else if (eventTypeCode.equals("131587")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_131587 );
        } else if (eventTypeCode.equals("131588")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_131588 );
        } else if (eventTypeCode.equals("131589")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_131589 );
        } else if (eventTypeCode.equals("131590")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_131590 );
        } else if (eventTypeCode.equals("131591")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_131591 );
        } else if (eventTypeCode.equals("131592")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_131592 );
        } else if (eventTypeCode.equals("131593")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_131593 );
        } else if (eventTypeCode.equals("131594")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_131594 );
        } else if (eventTypeCode.equals("131595")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_131595 );
        } else if (eventTypeCode.equals("131596")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_131596 );
        } else if (eventTypeCode.equals("131597")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_131597 );
        } else if (eventTypeCode.equals("131598")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_131598 );
        } else if (eventTypeCode.equals("131612")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_131612 );
        } else if (eventTypeCode.equals("131613")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_131613 );
        } else if (eventTypeCode.equals("131611")) {
            // Codes are not in numeric order here: 131611 comes after 131612 and 131613, and
            // further down 327681 comes after 327939 and 327940. The chain stops at the first
            // equals that succeeds, so order does not change the text a listed code gets as long
            // as each code string appears in only one branch. If the same code were written into a
            // second, later branch, that later branch would never run.
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_131611 );
        } else if (eventTypeCode.equals("131606")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_131606 );
        } else if (eventTypeCode.equals("131623")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_131623 );
        } else if (eventTypeCode.equals("327939")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_327939 );
        } else if (eventTypeCode.equals("327940")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_327940 );
        } else if (eventTypeCode.equals("327681")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_327681 );
        } else if (eventTypeCode.equals("327937")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_327937 );
        } else if (eventTypeCode.equals("327938")) {
            // This resource id is also read by the 327941 branch just below. Editing the
            // isms_isecure_event_327938 string therefore changes the display text of both codes at
            // once. Giving 327941 its own wording takes a new string resource and a change to that
            // branch, not just an edit to this one.
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_327938 );
        } else if (eventTypeCode.equals("327941")) {
            // 327941 shares the text of 327938
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_327938 );
        } else if (eventTypeCode.equals("589825")) {
            // From here on the naming pattern holds again: the number after isms_isecure_event_ in
            // the resource name is the same digit string as the code compared in the condition
            // above it. Adding a code takes two steps, a string resource named after the code and
            // a new else-if branch placed anywhere before the final else. A code with no branch
            // never reaches its resource, whatever the resource files contain.
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_589825 );
        } else if (eventTypeCode.equals("199708")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_199708 );
        } else if (eventTypeCode.equals("199709")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_199709 );
        } else if (eventTypeCode.equals("199710")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_199710 );
        } else if (eventTypeCode.equals("199711")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_199711 );
        } else if (eventTypeCode.equals("199712")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_199712 );
        } else if (eventTypeCode.equals("199713")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_199713 );
        } else if (eventTypeCode.equals("199714")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_199714 );
        } else if (eventTypeCode.equals("199715")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_199715 );
        } else if (eventTypeCode.equals("197390")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197390 );
        } else if (eventTypeCode.equals("197391")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197391 );
        } else if (eventTypeCode.equals("198148")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_198148 );
        } else if (eventTypeCode.equals("198150")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_198150 );
        } else if (eventTypeCode.equals("198400")) {
            // Neighbouring codes are scattered through the chain rather than grouped. 198400 is
            // matched here while 198401 is matched much further down, and 198913 and 198916 sit
            // apart from 198914 and 198915. Before adding or changing a code, search the whole
            // method for its string, since the position of a branch gives no hint whether a nearby
            // value is already present.
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_198400 );
        } else if (eventTypeCode.equals("198402")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_198402 );
        } else if (eventTypeCode.equals("198403")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_198403 );
        } else if (eventTypeCode.equals("198404")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_198404 );
        } else if (eventTypeCode.equals("198405")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_198405 );
        } else if (eventTypeCode.equals("198657")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_198657 );
        } else if (eventTypeCode.equals("198913")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_198913 );
        } else if (eventTypeCode.equals("198916")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_198916 );
        } else if (eventTypeCode.equals("198919")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_198919 );
        } else if (eventTypeCode.equals("198922")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_198922 );
        } else if (eventTypeCode.equals("199172")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_199172 );
        } else if (eventTypeCode.equals("199169")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_199169 );
        } else if (eventTypeCode.equals("199171")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_199171 );
        } else if (eventTypeCode.equals("199942")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_199942 );
        } else if (eventTypeCode.equals("199941")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_199941 );
        } else if (eventTypeCode.equals("198401")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_198401 );
        } else if (eventTypeCode.equals("200453")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_200453 );
        } else if (eventTypeCode.equals("200454")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_200454 );
        } else if (eventTypeCode.equals("200455")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_200455 );
        } else if (eventTypeCode.equals("200456")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_200456 );
        } else if (eventTypeCode.equals("196885")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_196885 );
        } else if (eventTypeCode.equals("196887")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_196887 );
        } else if (eventTypeCode.equals("198914")) {
            // Lookup cost grows with the position of the code in the chain. A code near the top is
            // found after a few equals calls, one near the bottom only after hundreds. An unlisted
            // code is compared against every listed string before the fallback runs. Each
            // comparison is a short string check, and the resource lookup happens once, only for
            // the branch that matches.
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_198914 );
        } else if (eventTypeCode.equals("198915")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_198915 );
        } else if (eventTypeCode.equals("197121")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197121 );
        } else if (eventTypeCode.equals("197122")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197122 );
        } else if (eventTypeCode.equals("197123")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197123 );
        } else if (eventTypeCode.equals("197124")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197124 );
        } else if (eventTypeCode.equals("197125")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197125 );
        } else if (eventTypeCode.equals("197634")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197634 );
        } else if (eventTypeCode.equals("197633")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197633 );
        } else if (eventTypeCode.equals("197382")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197382 );
        } else if (eventTypeCode.equals("198145")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_198145 );
        } else if (eventTypeCode.equals("197635")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197635 );
        } else if (eventTypeCode.equals("196886")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_196886 );
        } else if (eventTypeCode.equals("196897")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_196897 );
        } else if (eventTypeCode.equals("197127")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197127 );
        } else if (eventTypeCode.equals("197128")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197128 );
        } else if (eventTypeCode.equals("197136")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197136 );
        } else if (eventTypeCode.equals("197137")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197137 );
        } else if (eventTypeCode.equals("197138")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197138 );
        } else if (eventTypeCode.equals("197134")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197134 );
        } else if (eventTypeCode.equals("197140")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197140 );
        } else if (eventTypeCode.equals("197158")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197158 );
        } else if (eventTypeCode.equals("196888")) {
            // From 196888 to 197151 the chain alternates one 1968xx code with up to two 1971xx
            // codes. This layout carries no behaviour: a new code inserted between them or
            // anywhere else before the final else produces the same result.
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_196888 );
        } else if (eventTypeCode.equals("197141")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197141 );
        } else if (eventTypeCode.equals("197142")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197142 );
        } else if (eventTypeCode.equals("196889")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_196889 );
        } else if (eventTypeCode.equals("197143")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197143 );
        } else if (eventTypeCode.equals("197144")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197144 );
        } else if (eventTypeCode.equals("196890")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_196890 );
        } else if (eventTypeCode.equals("197145")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197145 );
        } else if (eventTypeCode.equals("197146")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197146 );
        } else if (eventTypeCode.equals("196891")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_196891 );
        } else if (eventTypeCode.equals("197147")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197147 );
        } else if (eventTypeCode.equals("197148")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197148 );
        } else if (eventTypeCode.equals("196892")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_196892 );
        } else if (eventTypeCode.equals("197149")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197149 );
        } else if (eventTypeCode.equals("197150")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197150 );
        } else if (eventTypeCode.equals("196893")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_196893 );
        } else if (eventTypeCode.equals("197151")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197151 );
        } else if (eventTypeCode.equals("197160")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197160 );
        } else if (eventTypeCode.equals("197161")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197161 );
        } else if (eventTypeCode.equals("197162")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197162 );
        } else if (eventTypeCode.equals("197163")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197163 );
        } else if (eventTypeCode.equals("196874")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_196874 );
        } else if (eventTypeCode.equals("196875")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_196875 );
        } else if (eventTypeCode.equals("196883")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_196883 );
        } else if (eventTypeCode.equals("196884")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_196884 );
        } else if (eventTypeCode.equals("198918")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_198918 );
        } else if (eventTypeCode.equals("198921")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_198921 );
        } else if (eventTypeCode.equals("199425")) {
            // Resources.getString returns non-null text or throws Resources.NotFoundException, so
            // a listed code never yields null. Because the ids come from the generated R class, a
            // branch whose string resource has been removed fails to compile rather than failing
            // at run time.
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_199425 );
        } else if (eventTypeCode.equals("197383")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197383 );
        } else if (eventTypeCode.equals("197392")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197392 );
        } else if (eventTypeCode.equals("197393")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197393 );
        } else if (eventTypeCode.equals("197394")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197394 );
        } else if (eventTypeCode.equals("197395")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197395 );
        } else if (eventTypeCode.equals("197396")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197396 );
        } else if (eventTypeCode.equals("197397")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197397 );
        } else if (eventTypeCode.equals("197400")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197400 );
        } else if (eventTypeCode.equals("197401")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197401 );
        } else if (eventTypeCode.equals("198146")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_198146 );
        } else if (eventTypeCode.equals("198149")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_198149 );
        } else if (eventTypeCode.equals("197399")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197399 );
        } else if (eventTypeCode.equals("197889")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197889 );
        } else if (eventTypeCode.equals("198658")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_198658 );
        } else if (eventTypeCode.equals("199428")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_199428 );
        } else if (eventTypeCode.equals("199429")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_199429 );
        } else if (eventTypeCode.equals("199681")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_199681 );
        } else if (eventTypeCode.equals("197377")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197377 );
        } else if (eventTypeCode.equals("197378")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197378 );
        } else if (eventTypeCode.equals("197384")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_197384 );
        } else if (eventTypeCode.equals("771756034")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_771756034 );
        } else if (eventTypeCode.equals("771760130")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_771760130 );
        } else if (eventTypeCode.equals("771760133")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_771760133 );
        } else if (eventTypeCode.equals("771764225")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_771764225 );
        } else if (eventTypeCode.equals("771764226")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_771764226 );
        } else if (eventTypeCode.equals("771764227")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_771764227 );
        } else if (eventTypeCode.equals("983553")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_983553 );
        } else if (eventTypeCode.equals("983554")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_983554 );
        } else if (eventTypeCode.equals("983555")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_983555 );
        } else if (eventTypeCode.equals("983556")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_983556 );
        } else if (eventTypeCode.equals("983557")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_983557 );
        } else if (eventTypeCode.equals("983558")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_983558 );
        } else if (eventTypeCode.equals("983559")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_983559 );
        } else if (eventTypeCode.equals("983560")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_983560 );
        } else if (eventTypeCode.equals("983561")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_983561 );
        } else if (eventTypeCode.equals("983562")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_983562 );
        } else if (eventTypeCode.equals("983563")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_983563 );
        } else if (eventTypeCode.equals("983564")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_983564 );
        } else if (eventTypeCode.equals("983565")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_983565 );
        } else if (eventTypeCode.equals("983302")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_983302 );
        } else if (eventTypeCode.equals("983303")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_983303 );
        } else if (eventTypeCode.equals("983304")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_983304 );
        } else if (eventTypeCode.equals("983305")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_983305 );
        } else if (eventTypeCode.equals("983306")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_983306 );
        } else if (eventTypeCode.equals("983297")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_983297 );
        } else if (eventTypeCode.equals("983298")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_983298 );
        } else if (eventTypeCode.equals("983299")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_983299 );
        } else if (eventTypeCode.equals("983300")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_983300 );
        } else if (eventTypeCode.equals("983307")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_983307 );
        } else if (eventTypeCode.equals("983308")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_983308 );
        } else if (eventTypeCode.equals("983309")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_983309 );
        } else if (eventTypeCode.equals("983310")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_983310 );
        } else if (eventTypeCode.equals("1191248129")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_1191248129 );
        } else if (eventTypeCode.equals("1191248385")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_1191248385 );
        } else if (eventTypeCode.equals("1191248386")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_1191248386 );
        } else if (eventTypeCode.equals("1191313665")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_1191313665 );
        } else if (eventTypeCode.equals("1191313666")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_1191313666 );
        } else if (eventTypeCode.equals("1191313921")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_1191313921 );
        } else if (eventTypeCode.equals("1191313922")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_1191313922 );
        } else if (eventTypeCode.equals("721681")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_721681 );
        } else if (eventTypeCode.equals("721696")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_721696 );
        } else if (eventTypeCode.equals("721698")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_721698 );
        } else if (eventTypeCode.equals("721697")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_721697 );
        } else if (eventTypeCode.equals("721704")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_721704 );
        } else if (eventTypeCode.equals("721691")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_721691 );
        } else if (eventTypeCode.equals("723999")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_723999 );
        } else if (eventTypeCode.equals("721708")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_721708 );
        } else if (eventTypeCode.equals("724001")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_724001 );
        } else if (eventTypeCode.equals("723979")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_723979 );
        } else if (eventTypeCode.equals("723980")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_723980 );
        } else if (eventTypeCode.equals("723971")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_723971 );
        } else if (eventTypeCode.equals("723972")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_723972 );
        } else if (eventTypeCode.equals("723973")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_723973 );
        } else if (eventTypeCode.equals("723974")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_723974 );
        } else if (eventTypeCode.equals("723975")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_723975 );
        } else if (eventTypeCode.equals("723976")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_723976 );
        } else if (eventTypeCode.equals("721748")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_721748 );
        } else if (eventTypeCode.equals("721749")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_721749 );
        } else if (eventTypeCode.equals("724227")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_724227 );
        } else if (eventTypeCode.equals("724228")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_724228 );
        } else if (eventTypeCode.equals("724229")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_724229 );
        } else if (eventTypeCode.equals("724230")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_724230 );
        } else if (eventTypeCode.equals("724225")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_724225 );
        } else if (eventTypeCode.equals("724226")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_724226 );
        } else if (eventTypeCode.equals("722436")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_722436 );
        } else if (eventTypeCode.equals("722438")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_722438 );
        } else if (eventTypeCode.equals("722689")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_722689 );
        } else if (eventTypeCode.equals("722690")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_722690 );
        } else if (eventTypeCode.equals("723977")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_723977 );
        } else if (eventTypeCode.equals("723978")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_723978 );
        } else if (eventTypeCode.equals("722183")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_722183 );
        } else if (eventTypeCode.equals("722184")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_722184 );
        } else if (eventTypeCode.equals("723969")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_723969 );
        } else if (eventTypeCode.equals("723970")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_723970 );
        } else if (eventTypeCode.equals("723202")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_723202 );
        } else if (eventTypeCode.equals("721922")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_721922 );
        } else if (eventTypeCode.equals("721921")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_721921 );
        } else if (eventTypeCode.equals("721923")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_721923 );
        } else if (eventTypeCode.equals("723982")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_723982 );
        } else if (eventTypeCode.equals("722177")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_722177 );
        } else if (eventTypeCode.equals("724004")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_724004 );
        } else if (eventTypeCode.equals("723717")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_723717 );
        } else if (eventTypeCode.equals("724231")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_724231 );
        } else if (eventTypeCode.equals("459265")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459265 );
        } else if (eventTypeCode.equals("459266")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459266 );
        } else if (eventTypeCode.equals("459267")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459267 );
        } else if (eventTypeCode.equals("459268")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459268 );
        } else if (eventTypeCode.equals("459269")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459269 );
        } else if (eventTypeCode.equals("459270")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459270 );
        } else if (eventTypeCode.equals("459271")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459271 );
        } else if (eventTypeCode.equals("459272")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459272 );
        } else if (eventTypeCode.equals("459273")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459273 );
        } else if (eventTypeCode.equals("459274")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459274 );
        } else if (eventTypeCode.equals("459275")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459275 );
        } else if (eventTypeCode.equals("459276")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459276 );
        } else if (eventTypeCode.equals("459277")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459277 );
        } else if (eventTypeCode.equals("459278")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459278 );
        } else if (eventTypeCode.equals("459279")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459279 );
        } else if (eventTypeCode.equals("459280")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459280 );
        } else if (eventTypeCode.equals("459281")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459281 );
        } else if (eventTypeCode.equals("459282")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459282 );
        } else if (eventTypeCode.equals("459283")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459283 );
        } else if (eventTypeCode.equals("459284")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459284 );
        } else if (eventTypeCode.equals("459285")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459285 );
        } else if (eventTypeCode.equals("459286")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459286 );
        } else if (eventTypeCode.equals("459287")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459287 );
        } else if (eventTypeCode.equals("459288")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459288 );
        } else if (eventTypeCode.equals("459289")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459289 );
        } else if (eventTypeCode.equals("459290")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459290 );
        } else if (eventTypeCode.equals("459291")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459291 );
        } else if (eventTypeCode.equals("459292")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459292 );
        } else if (eventTypeCode.equals("459293")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459293 );
        } else if (eventTypeCode.equals("459294")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459294 );
        } else if (eventTypeCode.equals("459295")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459295 );
        } else if (eventTypeCode.equals("459296")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459296 );
        } else if (eventTypeCode.equals("459297")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459297 );
        } else if (eventTypeCode.equals("459298")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459298 );
        } else if (eventTypeCode.equals("459537")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_459537 );
        } else if (eventTypeCode.equals("1644175361")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_1644175361 );
        } else if (eventTypeCode.equals("1644171265")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_1644171265 );
        } else if (eventTypeCode.equals("66305")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_66305 );
        } else if (eventTypeCode.equals("66306")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_66306 );
        } else if (eventTypeCode.equals("66308")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_66308 );
        } else if (eventTypeCode.equals("66310")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_66310 );
        } else if (eventTypeCode.equals("66311")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_66311 );
        } else if (eventTypeCode.equals("66315")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_66315 );
        } else if (eventTypeCode.equals("66320")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_66320 );
        } else if (eventTypeCode.equals("261901")) {
            text = Utils.getApp().getResources().getString(R.string.isms_isecure_event_261901 );
        } else {
            // Unknown code: use the given name, or the code itself if no name is given
            text = TextUtils.isEmpty(alarmEventTypeName) ? eventTypeCode : alarmEventTypeName;
        }
        // text is never null at this point. A listed code yields a resource string, and the
        // fallback returns either a non-empty alarmEventTypeName or the non-null eventTypeCode.
        // Example trace: ("459300", "") fails every equals, isEmpty("") is true, so "459300" is
        // returned; ("459300", "Gate") returns "Gate".
        return text;
    }
}

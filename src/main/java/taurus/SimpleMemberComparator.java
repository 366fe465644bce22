/*
 * Orders members by their sort name (pinyin of alias or nick), members whose name starts with a
 * letter before the others, as the letter index expects.
 */
package taurus;

import java.util.Comparator;

public class SimpleMemberComparator implements Comparator<MemberItem> {

    private final LetterComparator letterComparator = new LetterComparator();

    @Override
    public int compare(MemberItem a, MemberItem b) {
        String nameA = a.getSortName() == null ? "" : a.getSortName();
        String nameB = b.getSortName() == null ? "" : b.getSortName();
        int byLetter = letterComparator.compare(String.valueOf(StringUtils2.getFirstLetter(nameA, '#')),
                String.valueOf(StringUtils2.getFirstLetter(nameB, '#')));
        return byLetter != 0 ? byLetter : nameA.compareToIgnoreCase(nameB);
    }
}

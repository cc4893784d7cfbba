/*
 * Tests the condition types that read and write an event's variables. Each test writes conditions
 * as JSON with single quotes. It runs them either with fire, which returns the event's variables
 * afterwards, or with met, which returns whether they all pass. fire takes the JSON, a second
 * string left empty here, then the starting variables as name and value pairs; met takes the JSON,
 * then the pairs. Most checks loop over a table of names and expected values, or of conditions and
 * pass results, with the case as the failure message. Globals outlive the event, so each test that
 * sets one removes it again.
 */
package me.pridenia.mods.cci.common.config;

import static me.pridenia.mods.cci.common.config.ConfiguredEvent.fire;
import static me.pridenia.mods.cci.common.config.ConfiguredEvent.met;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The condition types that work on the event's variables: strings, arrays, variables, maths and
 * random, each configured in an event and run by a stream event.
 */
public class ArgsTypesTest
{
    @Test
    void stringConditions()
    {
        // Conditions run in order, and later ones see earlier results: base64Decode reads the $b64
        // that base64Encode just stored. The trailing arguments set user to bob and quote to a, a
        // double quote, then b.
        HashMap<String, Object> a = fire("""
                {'type':'stringConcat','prefix':'$user','suffix':'!','variableName':'concat'},
                {'type':'stringCompare','source':'a','target':'c','result':'compare'},
                {'type':'stringFormat','formatString':'%s won','input':'$user','variableName':'format'},
                {'type':'stringIndex','source':'abab','target':'b','result':'first'},
                {'type':'stringIndex','source':'abab','target':'b','last':true,'result':'last'},
                {'type':'stringLower','source':'AbC','result':'lower'},
                {'type':'stringUpper','source':'AbC','result':'upper'},
                {'type':'stringTrim','source':' x ','result':'trim'},
                {'type':'stringLength','variableName':'$user','variableResult':'length'},
                {'type':'stringReplace','source':'a.b.c','target':'.','replacement':'-','literal':true,'result':'literal'},
                {'type':'stringReplace','source':'a1b22','target':'[0-9]+','replacement':'#','result':'regex'},
                {'type':'stringSplit','source':'a,,b','separator':',','result':'split'},
                {'type':'stringSplit','source':'a,,b','separator':',','omitEmptyStrings':true,'result':'splitOmit'},
                {'type':'stringSubstr','source':'hello','beginIndex':1,'endIndex':3,'result':'sub'},
                {'type':'stringSubstr','source':'hello','beginIndex':3,'result':'tail'},
                {'type':'base64Encode','value':'hi','variableName':'b64'},
                {'type':'base64Decode','value':'$b64','variableResult':'decoded'},
                {'type':'baseConversion','value':'ff','base':'16','toDecimal':true,'variableName':'toDec'},
                {'type':'baseConversion','value':'255','base':'2','variableName':'toBin'},
                {'type':'baseConversion','value':'zz','base':'10','toDecimal':true,'variableName':'bad'},
                {'type':'localisedString','key':'cci.command.profile.profileChanged','variableName':'lang'},
                {'type':'localisedString','key':'no.such.key','variableName':'noLang'},
                {'type':'jsonSafe','variableName':'quote','variableResult':'safe'},
                {'type':'uuidToNBT','uuid':'00000001000000020000000300000004','variableName':'nbt'}
                """, "", "user", "bob", "quote", "a\"b");
        // assertEquals also compares types, so compare must be the Integer -2 while toDec is the
        // String 255. Worked values: a against c gives 97 - 99 = -2; b sits at 1 and 3 in abab;
        // a1b22 turns each digit run into #, giving a#b#; hello from 1 to 3 is el, and from 3 it
        // is lo. ff in base 16 is 255, and 255 in base 2 is eight ones; zz is not a base 10
        // number, so it gives Invalid. A missing translation key comes back as itself, and the
        // UUID's 32 hex digits split into four ints.
        Object[][] expected = {{"concat", "bob!"}, {"compare", -2}, {"format", "bob won"}, {"first", 1}, {"last", 3},
                {"lower", "abc"}, {"upper", "ABC"}, {"trim", "x"}, {"length", 3}, {"literal", "a-b-c"}, {"regex", "a#b#"},
                {"sub", "el"}, {"tail", "lo"}, {"b64", "aGk="}, {"decoded", "hi"}, {"toDec", "255"}, {"toBin", "11111111"},
                {"bad", "Invalid"}, {"lang", "Profile changed"}, {"noLang", "no.such.key"}, {"safe", "a\\\"b"}, {"nbt", "[I;1,2,3,4]"}};
        for (Object[] e : expected)
        {
            assertEquals(e[1], a.get(e[0]), (String)e[0]);
        }
        // Splitting a,,b on a comma keeps the empty string between the two commas unless
        // omitEmptyStrings drops it.
        assertArrayEquals(new String[] {"a", "", "b"}, (String[])a.get("split"));
        assertArrayEquals(new String[] {"a", "b"}, (String[])a.get("splitOmit"));
        // fire's result carries a met entry when every condition passed, here even with the
        // invalid baseConversion input.
        assertTrue(a.containsKey("met"));

        // Pass or fail: case-sensitive tests, message matching, and bad input that fails instead of throwing.
        Object[][] cases = {
                {"{'type':'stringContains','source':'$user','target':'ob'}", true},
                {"{'type':'stringContains','source':'$user','target':'OB'}", false},
                {"{'type':'stringStarts','source':'$user','target':'bo'}", true},
                {"{'type':'stringEnds','source':'$user','target':'bo'}", false},
                {"{'type':'stringEquals','source':'$user','target':'bob'}", true},
                {"{'type':'stringEquals','source':'$user','target':'Bob'}", false},
                {"{'type':'stringSubstr','source':'hi','beginIndex':5,'result':'x'}", false},
                {"{'type':'message','phrase':'HELLO'}", true},
                {"{'type':'message','phrase':'HELLO','caseSensitive':true}", false},
                {"{'type':'message','phrase':'hello','exactPhrase':true}", false},
                {"{'type':'message','phrase':'$user','optionalVariableName':'user','exactPhrase':true}", true},
                {"{'type':'uuidToNBT','uuid':'nope','variableName':'x'}", false}};
        for (Object[] c : cases)
        {
            // Each case runs alone with user bob and message well hello there. The message check
            // ignores case by default. exactPhrase fails for hello because the message holds more
            // words, yet it passes for $user with optionalVariableName user, so that check reads
            // bob instead.
            assertEquals(c[1], met((String)c[0], "user", "bob", "message", "well hello there"), (String)c[0]);
        }
    }

    @Test
    void arrayConditions()
    {
        HashMap<String, Object> a = fire("""
                {'type':'stringSplit','source':'a,B,a','separator':',','result':'arr'},
                {'type':'arrayAppend','variableName':'arr','stringToAdd':'$user'},
                {'type':'arrayAppend','variableName':'fresh','stringToAdd':'x','create':true},
                {'type':'arrayCombine','variableName1':'arr','variableName2':'fresh','variableOutputName':'both'},
                {'type':'arrayDelete','variableName':'both','stringToRemove':'a'},
                {'type':'arrayLength','variableName':'both','variableOutputName':'len'},
                {'type':'arrayExplode','variableName':'both','variableOutputName':'e'}
                """, "", "user", "bob");
        // Trace: split gives a, B, a; appending $user adds bob; create makes fresh holding x; both
        // joins the two arrays. Deleting a removes every entry equal to a, leaving B, bob, x, so
        // len is 3, and explode writes e0 to e2 plus eLength.
        assertArrayEquals(new String[] {"a", "B", "a", "bob"}, (String[])a.get("arr"));
        assertArrayEquals(new String[] {"B", "bob", "x"}, (String[])a.get("both"));
        assertEquals(3, a.get("len"));
        assertEquals(3, a.get("eLength"));
        assertEquals("B", a.get("e0"));
        assertEquals("x", a.get("e2"));

        String split = "{'type':'stringSplit','source':'a,B','separator':',','result':'arr'},";
        Object[][] cases = {
                {split + "{'type':'array','variableName':'arr','variableResult':'b'}", true},
                {split + "{'type':'array','variableName':'arr','variableResult':'b','caseSensitive':true}", false},
                {"{'type':'array','variableName':'user','variableResult':'bob'}", false},
                {"{'type':'arrayAppend','variableName':'missing','stringToAdd':'x'}", false},
                {split + "{'type':'arrayCombine','variableName1':'arr','variableName2':'user','variableOutputName':'x'}", false},
                {"{'type':'arrayDelete','variableName':'user','stringToRemove':'x'}", false},
                {"{'type':'arrayLength','variableName':'user','variableOutputName':'x'}", false},
                {"{'type':'arrayExplode','variableName':'user','variableOutputName':'x'}", false}};
        for (Object[] c : cases)
        {
            // Matching ignores case unless caseSensitive is set, so b finds B. Each array
            // condition here fails when its variable is not an array, or is missing without
            // create.
            assertEquals(c[1], met((String)c[0], "user", "bob"), (String)c[0]);
        }

        // A global array is handed to the next event.
        fire("{'type':'arrayAppend','variableName':'shared','stringToAdd':'g','create':true,'isGlobal':true}", "");
        // A fire with no conditions still sees the global array, and the next line removes it so
        // later events start without it.
        assertArrayEquals(new String[] {"g"}, (String[])fire("", "").get("shared"));
        fire("{'type':'variableRemove','variableName':'shared','isGlobal':true}", "");
    }

    @Test
    void variableConditions()
    {
        HashMap<String, Object> a = fire("""
                {'type':'variableInsert','variableName':'v_$user','variableInput':'got $amount'},
                {'type':'variableRemove','variableName':'gone'},
                {'type':'variableRemove','variableName':'tmp','contains':true}
                """, "", "user", "bob", "amount", 5, "gone", 1, "tmp1", 1, "a_tmp", 1);
        // The name v_$user and the input got $amount are both filled in, giving v_bob = got 5.
        // Remove with contains takes every variable whose name holds tmp, here tmp1 and a_tmp.
        assertEquals("got 5", a.get("v_bob"));
        assertFalse(a.containsKey("gone") || a.containsKey("tmp1") || a.containsKey("a_tmp"));

        Object[][] cases = {
                {"{'type':'variableExists','variableName':'user'}", true},
                {"{'type':'variableExists','variableName':'nobody'}", false},
                {"{'type':'variableCheck','variableName':'amount','variableResult':'5'}", true},
                {"{'type':'variableCheck','variableName':'ratio','variableResult':'0.50'}", true},
                {"{'type':'variableCheck','variableName':'user','variableResult':'BOB'}", true},
                {"{'type':'variableCheck','variableName':'user','variableResult':'BOB','caseSensitive':true}", false},
                {"{'type':'variableCheck','variableName':'nobody','variableResult':'x'}", false},
                {"{'type':'variableIsArray','variableName':'list'}", true},
                {"{'type':'variableIsArray','variableName':'user'}", false},
                {"{'type':'variableIsNumber','variableName':'ratio'}", true},
                {"{'type':'variableIsNumber','variableName':'user'}", false},
                {"{'type':'user','users':['alice','BOB']}", true},
                {"{'type':'user','users':['alice']}", false},
                {"{'type':'amount','amount':'5.0'}", true},
                {"{'type':'amount','amount':'6'}", false},
                {"{'type':'range','min':'5','max':'10'}", true},
                {"{'type':'range','min':'1','max':'5'}", false},
                {"{'type':'range','max':'6'}", true}};
        for (Object[] c : cases)
        {
            // Values compare as numbers where both sides are numeric, so 5 matches 5 and 5.0, and
            // 0.5 matches 0.50. Text compares ignoring case unless caseSensitive is set. In the
            // range cases, amount 5 passes min 5 but fails max 5, and a range with only a max of 6
            // passes.
            assertEquals(c[1], met((String)c[0], "user", "bob", "amount", 5, "ratio", 0.5D, "list", new String[0]), (String)c[0]);
        }

        // Globals live on across events until removed.
        fire("{'type':'variableInsert','variableName':'streak','variableInput':'3','isGlobal':true}", "");
        // The global streak is seen by a later event and by the global checks, and is gone from
        // both after the global remove.
        assertEquals("3", fire("", "").get("streak"));
        assertTrue(met("{'type':'variableCheck','variableName':'streak','variableResult':'3','isGlobal':true}"));
        assertTrue(met("{'type':'variableExists','variableName':'streak','isGlobal':true}"));
        fire("{'type':'variableRemove','variableName':'streak','isGlobal':true}", "");
        assertFalse(met("{'type':'variableExists','variableName':'streak','isGlobal':true}"));
        assertFalse(fire("", "").containsKey("streak"));
    }

    @Test
    void mathsAndRandomConditions()
    {
        HashMap<String, Object> a = fire("""
                {'type':'math','value1':'$amount','operation':'+','value2':'3','variableName':'sum'},
                {'type':'math','value1':'7','operation':'-','value2':'$amount','variableName':'diff'},
                {'type':'math','value1':'1.5','operation':'*','value2':'3','variableName':'product'},
                {'type':'math','value1':'7','operation':'/','value2':'2','variableName':'quotient'},
                {'type':'math','value1':'7','operation':'%','value2':'4','variableName':'rest'},
                {'type':'math','value1':'2','operation':'^','value2':'10','variableName':'power'},
                {'type':'randomNumber','min':'$amount','max':'5','variableName':'same'},
                {'type':'randomString','strings':['$user'],'variableName':'pick'}
                """, "", "amount", 5, "user", "bob");
        // Whole results stay Integer and the others become Double, as the expected values show: 5
        // + 3 = 8, 7 - 5 = 2, 1.5 * 3 = 4.5, 7 / 2 = 3.5 rather than 3, 7 % 4 = 3, and ^ raises 2
        // to the 10th, giving 1024. A random number from 5 to 5 can only be 5, and a one-item
        // string list can only yield bob.
        Object[][] expected = {{"sum", 8}, {"diff", 2}, {"product", 4.5}, {"quotient", 3.5}, {"rest", 3}, {"power", 1024}, {"same", 5}, {"pick", "bob"}};
        for (Object[] e : expected)
        {
            assertEquals(e[1], a.get(e[0]), (String)e[0]);
        }

        Set<Object> numbers = new HashSet<>();
        Set<Object> strings = new HashSet<>();
        int passed = 0;
        // Two hundred runs make it very likely that 1, 2 and 3 and both strings all appear, which
        // shows both bounds are included. The window of 50 to 150 passes for chance 0.5 is wide
        // enough that a fair run almost never falls outside it.
        for (int i = 0; i < 200; i++)
        {
            HashMap<String, Object> r = fire("{'type':'randomNumber','min':'1','max':'3','variableName':'n'},{'type':'randomString','strings':['a','b'],'variableName':'s'},{'type':'random','chance':'0.5'}", "");
            numbers.add(r.get("n"));
            strings.add(r.get("s"));
            passed += r.containsKey("met") ? 1 : 0;
        }
        assertEquals(Set.of(1, 2, 3), numbers);
        assertEquals(Set.of("a", "b"), strings);
        assertTrue(passed > 50 && passed < 150, "chance 0.5 passed " + passed + " of 200");
        // The ends of chance are fixed: 0 never passes and 1 always does.
        assertFalse(met("{'type':'random','chance':'0'}"));
        assertTrue(met("{'type':'random','chance':'1'}"));
    }
}

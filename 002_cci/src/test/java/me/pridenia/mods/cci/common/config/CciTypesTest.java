/*
 * Exercises the condition and outcome types that keep notes, count statistics and steer CCI
 * itself, each by writing a one-event configuration with ConfiguredEvent and triggering it. The
 * args map each call returns carries what the conditions wrote, and a "met" key means all
 * conditions passed. Notes, statistics, profile files, constants and queue state carry over from
 * one fire call to the next, so later assertions depend on the order of earlier calls. The last
 * test instead reads back the parsed Event to see which bare type entries survived parsing.
 */
package me.pridenia.mods.cci.common.config;

import static me.pridenia.mods.cci.common.config.ConfiguredEvent.configure;
import static me.pridenia.mods.cci.common.config.ConfiguredEvent.fire;
import static me.pridenia.mods.cci.common.config.ConfiguredEvent.met;
import static me.pridenia.mods.cci.common.config.ConfiguredEvent.trigger;
import static me.pridenia.mods.cci.common.config.ConfiguredEvent.triggerType;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import me.pridenia.mods.cci.CciHost;
import me.pridenia.mods.cci.client.event.Toast;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.condition.Condition;
import me.pridenia.mods.cci.common.config.outcome.Outcome;
import me.pridenia.mods.cci.example.CciExample;

import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.InterModComms;

import org.junit.jupiter.api.Test;

/**
 * Notes and statistics, the types that steer CCI itself, and what happens to a type missing a
 * required field.
 */
public class CciTypesTest
{
    /**
     * Notes are written by outcomes in one fire and read by conditions in a later one, so each
     * block relies on the note state the block before it left behind.
     */
    @Test
    void notesAndStatisticsTypes()
    {
        // Expected note state after these outcomes: n_bob is "hello" with " bob" appended. In
        // list, the array gets a, b, a from the split content, then "c, d" appended as a single
        // element. "kept" sets only the text part, and deletion type 3 removes the "a" entries,
        // leaving [b, "c, d"].
        fire("", """
                {'type':'note','noteName':'n_$user','noteContent':'hello'},
                {'type':'note','noteName':'n_$user','noteContent':' $user','append':true},
                {'type':'note','noteName':'list','noteContent':'a, b, a','putInNotesArray':true},
                {'type':'note','noteName':'list','noteContent':'c, d','putInNotesArray':true,'append':true},
                {'type':'note','noteName':'list','noteContent':'kept'},
                {'type':'noteDeletion','noteName':'list','deletionType':3,'noteContent':'a'}
                """, "user", "bob");
        // Conditions with a variableName copy the note into the args. loadNotesArray reads the
        // array part instead of the text, and notesList gathers every note name.
        HashMap<String, Object> a = fire("""
                {'type':'note','noteName':'n_bob','variableName':'single'},
                {'type':'note','noteName':'list','variableName':'array','loadNotesArray':true},
                {'type':'notesList','variableName':'names'}
                """, "");
        assertEquals("hello bob", a.get("single"));
        // The appended "c, d" stayed one element, while the first array content was split at its
        // commas.
        assertArrayEquals(new String[] {"b", "c, d"}, (String[])a.get("array"));
        // The names come back as list before n_bob, not in the order the notes were written.
        assertArrayEquals(new String[] {"list", "n_bob"}, (String[])a.get("names"));

        // Clearing one part keeps a note that still has the other; clearing both drops it.
        fire("", "{'type':'noteDeletion','noteName':'list','deletionType':1}");
        assertTrue(met("{'type':'note','noteName':'list','variableName':'v','loadNotesArray':true}"));
        assertFalse(met("{'type':'note','noteName':'list','variableName':'v'}"));
        // Type 2 clears the array part, so list now has neither part and is dropped. Type 0
        // deletes n_bob outright, which leaves no notes at all.
        fire("", "{'type':'noteDeletion','noteName':'list','deletionType':2},{'type':'noteDeletion','noteName':'n_bob','deletionType':0}");
        assertArrayEquals(new String[0], (String[])fire("{'type':'notesList','variableName':'names'}", "").get("names"));

        // A missing or expired note gives the default and passes only when asked to.
        a = fire("{'type':'note','noteName':'none','variableName':'d','defaultVariableValue':'x, y','loadNotesArray':true,'meetConditionIfNoteDoesNotExist':true}", "");
        // The default "x, y" is split into an array because loadNotesArray asks for the array
        // form.
        assertArrayEquals(new String[] {"x", "y"}, (String[])a.get("d"));
        // Only meetConditionIfNoteDoesNotExist lets a condition on an absent note pass.
        assertTrue(a.containsKey("met"));
        // "0s" gives soon an expiry time equal to its write time. "1d2h" keeps later readable for
        // the rest of the test.
        fire("", "{'type':'note','noteName':'soon','noteContent':'s','expiresIn':'0s'},{'type':'note','noteName':'later','noteContent':'l','expiresIn':'1d2h'}");
        // Spins until the clock is at least 2 ms past now, so soon's expiry time is strictly in
        // the past when it is read.
        long now = System.currentTimeMillis();
        while (System.currentTimeMillis() <= now + 1)
        {
            Thread.onSpinWait();
        }
        // An expired note is treated like a missing one: the default fills the variable.
        a = fire("{'type':'note','noteName':'soon','variableName':'v','defaultVariableValue':'gone'}", "");
        assertEquals("gone", a.get("v"));
        // Without meetConditionIfNoteDoesNotExist the condition fails, so met is absent.
        assertFalse(a.containsKey("met"));
        // allowExpired still returns the stored content of an expired note.
        assertEquals("s", fire("{'type':'note','noteName':'soon','variableName':'v','allowExpired':true}", "").get("v"));
        assertEquals("l", fire("{'type':'note','noteName':'later','variableName':'v'}", "").get("v"));
        // Rewriting the note with expiresIn 'null' makes it readable again without allowExpired.
        fire("", "{'type':'note','noteName':'soon','noteContent':'again','expiresIn':'null'}");
        assertEquals("again", fire("{'type':'note','noteName':'soon','variableName':'v'}", "").get("v"));

        // Statistics count the triggered events of each type and add up their amounts.
        String request = "{'type':'statsRequest','layer':'types','eventType':'t','variableName':'count'},{'type':'statsRequest','layer':'types','eventType':'t','useAmount':true,'variableName':'sum'}";
        // Each fire triggers one event of type t with amount 2.5. The second request therefore
        // sees one more event in the count and 2.5 more in the sum, whatever earlier tests left in
        // the statistics.
        HashMap<String, Object> before = fire(request, "", "amount", 2.5);
        HashMap<String, Object> after = fire(request, "", "amount", 2.5);
        assertEquals((int)before.get("count") + 1, after.get("count"));
        assertEquals((double)before.get("sum") + 2.5, after.get("sum"));
        // A layer with no recorded events gives a count of 0 rather than failing.
        assertEquals(0, fire("{'type':'statsRequest','layer':'nothing','eventType':'t','variableName':'count'}", "").get("count"));
        // Two more type-t events have run by the time the next condition is checked: the one fired
        // for the unknown layer, and the check's own event. So count matches the running total
        // there, which shows min is inclusive. At the check after it the total is count + 1, which
        // is below count + 2.
        int count = (int)after.get("count") + 2;
        assertTrue(met("{'type':'stats','layer':'types','eventType':'t','min':'" + count + "'}"));
        assertFalse(met("{'type':'stats','layer':'types','eventType':'t','min':'" + (count + 2) + "'}"));
        // min is filled from the args, so '$sum' becomes after.sum. No amount has been added since
        // then, so the total meets it.
        assertTrue(met("{'type':'stats','layer':'types','eventType':'t','useAmount':true,'min':'$sum'}", "sum", after.get("sum")));
    }

    /**
     * Needs the game started, because these types show chat, read the log file, use the profile
     * folder and tick the client.
     */
    @Test
    void cciControlTypes() throws Exception
    {
        CciHost.startInGame();
        // The chat messages the client player has shown, kept as a live list. Later blocks read
        // its tail to see what their outcomes printed.
        List<Component> shown = CciExample.minecraft.f_91074_.shownMessages;
        // Each row is a condition and whether it should pass with user = bob. '$user' resolves to
        // bob, which is not a loaded mod id. multiple needs all its conditions unless any is set.
        // conditional is decided by passCondition or failCondition, and fails when the failing
        // branch has no condition. A missing file fails readFile.
        Object[][] cases = {
                {"{'type':'server'}", true},
                {"{'type':'null'}", true},
                {"{'type':'logArgs'}", true},
                {"{'type':'modExists','modId':'contentcreatorintegration'}", true},
                {"{'type':'modExists','modId':'$user'}", false},
                {"{'type':'multiple','conditions':[{'type':'null'},{'type':'modExists','modId':'x','inverseMatch':true}]}", true},
                {"{'type':'multiple','conditions':[{'type':'null'},{'type':'modExists','modId':'x'}]}", false},
                {"{'type':'multiple','any':true,'conditions':[{'type':'modExists','modId':'x'},{'type':'null'}]}", true},
                {"{'type':'conditional','condition':{'type':'modExists','modId':'x'},'passCondition':{'type':'null'}}", false},
                {"{'type':'conditional','condition':{'type':'modExists','modId':'x','inverseMatch':true},'passCondition':{'type':'null'}}", true},
                {"{'type':'conditional','condition':{'type':'modExists','modId':'x'},'passCondition':{'type':'null'},'failCondition':{'type':'server'}}", true},
                {"{'type':'readFile','fileName':'missing.txt','variableName':'v'}", false}};
        for (Object[] c : cases)
        {
            // The JSON is the failure message, so a failing row names itself.
            assertEquals(c[1], met((String)c[0], "user", "bob"), (String)c[0]);
        }
        // The logArgs case above printed the event's args into the mod's log file.
        assertTrue(Files.readString(ContentCreatorIntegration.logger.logFile.toPath()).contains("Event args: {"));

        // Files in the profile folder, written and read back.
        HashMap<String, Object> a = fire("""
                {'type':'repeat','amount':'3','variableName':'i','condition':{'type':'arrayAppend','variableName':'seen','stringToAdd':'$i','create':true}}
                """, "{'type':'writeToFile','fileName':'out/$user.txt','text':'a $user'},{'type':'writeToFile','fileName':'out/$user.txt','text':';b','append':true}", "user", "bob");
        // repeat runs its condition three times with i set to 0, 1 and 2. arrayAppend with create
        // builds seen from nothing on the first pass.
        assertArrayEquals(new String[] {"0", "1", "2"}, (String[])a.get("seen"));
        // writeToFile resolves its fileName against the profile folder, after substituting $user,
        // and creates the out folder. append adds to the existing text instead of replacing it.
        Path written = ContentCreatorIntegration.cciProfileDir.resolve("out/bob.txt");
        assertEquals("a bob;b", Files.readString(written));
        assertEquals("a bob;b", fire("{'type':'readFile','fileName':'out/$user.txt','variableName':'text'}", "", "user", "bob").get("text"));

        // Outcomes that pick, repeat, branch and nest other outcomes and events.
        fire("", """
                {'type':'multiple','outcomes':[{'type':'chat','message':'zero','weight':0},{'type':'chat','message':'weighted','weight':1}]},
                {'type':'multiple','outcomes':[{'type':'chat','message':'off','disabled':true},{'type':'chat','message':'on'}]},
                {'type':'multiple','singleOutcomeOnly':true,'outcomes':[{'type':'chat','message':'first'},{'type':'chat','message':'second'}]},
                {'type':'repeat','amount':'$n','outcome':{'type':'chat','message':'again'}},
                {'type':'conditional','condition':{'type':'user','users':['$user']},'outcome':{'type':'chat','message':'yes'},'conditionNotMetOutcome':{'type':'chat','message':'no'}},
                {'type':'conditional','condition':{'type':'user','users':['x']},'outcome':{'type':'chat','message':'yes'},'conditionNotMetOutcome':{'type':'chat','message':'no'}},
                {'type':'event','events':[{'conditions':[{'type':'user','users':['x']}],'outcomes':[{'type':'chat','message':'not x'}]},{'conditions':[{'type':'null'}],'outcomes':[{'type':'chat','message':'nested $user'}]}]},
                {'type':'null'}
                """, "user", "bob", "n", 2);
        // The eight outcomes before null each show at most one chat line. Weight 0 is never
        // picked, and a disabled outcome is skipped. singleOutcomeOnly shows only first. repeat
        // with $n = 2 shows again twice. conditional shows yes or no by whether bob matches. The
        // nested event runs only the sub-event whose conditions pass.
        List<String> texts = shown.stream().map(Component::getString).toList();
        assertEquals(List.of("weighted", "on", "first", "again", "again", "yes", "no", "nested bob"), texts.subList(texts.size() - 8, texts.size()));

        // Constants from the profile, read again as the editor's reload does.
        Files.writeString(ContentCreatorIntegration.cciProfileDir.resolve("constants.json"), """
                {"conditions":{"isBob":{"type":"user","users":["bob"]},"notBob":{"type":"user","users":["bob"],"inverseMatch":true}},
                 "outcomes":{"greet":{"type":"chat","message":"constant hi $user"}}}""");
        // Constants are read only when configurations are loaded, so the file written above needs
        // this reload before a constant can resolve.
        EventConfiguration.reloadAllConfigurations();
        assertTrue(met("{'type':'constant','name':'isBob'}", "user", "bob"));
        assertFalse(met("{'type':'constant','name':'notBob'}", "user", "bob"));
        // An unknown constant name fails instead of passing.
        assertFalse(met("{'type':'constant','name':'nothing'}", "user", "bob"));
        fire("", "{'type':'constant','name':'greet'}", "user", "bob");
        assertEquals("constant hi bob", shown.get(shown.size() - 1).getString());

        // Outcomes handed to other mods, to the player by reflection, and read from a URL.
        Path page = Files.writeString(CciHost.gameDir.resolve("page.txt"), "from url");
        // imc sends its subject and text to the named mod, and objectAccessor calls methods
        // reached by name. The second accessor calls concat on the args value named by object,
        // with its parameter pulled from the args entry suffix. The third accessor runs against
        // the server's player. readFromUrl reads on its own thread and then runs its
        // postReadOutcome with text set.
        a = fire("", """
                {'type':'imc','modId':'othermod','subject':'hello','message':'from $user'},
                {'type':'objectAccessor','accessors':[{'name':'hp','function':'m_21223_'},{'name':'joined','object':'user','function':'concat','params':[{'argToPull':'suffix'}]}]},
                {'type':'objectAccessor','isServerSide':true,'accessors':[{'function':'m_150109_.m_6596_'}]},
                {'type':'readFromUrl','url':'$page','variableName':'text','postReadOutcome':{'type':'chat','message':'read: $text'}}
                """, "user", "bob", "suffix", "!", "page", page.toUri().toString());
        List<InterModComms.IMCMessage> messages = InterModComms.getMessages("othermod").toList();
        assertEquals(1, messages.size());
        assertEquals(List.of("contentcreatorintegration", "hello", "from bob"), List.of(messages.get(0).senderModId(), messages.get(0).method(), messages.get(0).messageSupplier().get()));
        assertEquals(20.0F, a.get("hp"));
        assertEquals("bob!", a.get("joined"));
        // The call made server-side left the server player's counter one above the client
        // player's.
        assertEquals(1, CciExample.serverPlayer.m_150109_().timesChanged - CciExample.minecraft.f_91074_.m_150109_().timesChanged, "isServerSide reaches the server's player");
        // Waits for the URL reader thread to end, so the text is in the args and the post-read
        // outcome has been handed on before the tick below.
        for (Thread reader : Thread.getAllStackTraces().keySet())
        {
            if (reader.getName().equals("CCI - Read From URL"))
            {
                reader.join();
            }
        }
        // The post-read chat is shown only after a client tick following the read.
        CciExample.minecraft.runTick();
        assertEquals("read: from url", shown.get(shown.size() - 1).getString());
        assertEquals("from url", a.get("text"));

        // Outcomes that steer CCI: JSON run as an outcome, condition or event; events sent to a configuration; queues cleared.
        a = fire("", """
                {'type':'cciFromJson','source':'{\\'type\\':\\'chat\\',\\'message\\':\\'json $user\\'}'},
                {'type':'cciFromJson','source':'{\\'type\\':\\'variableInsert\\',\\'variableName\\':\\'fromJson\\',\\'variableInput\\':\\'$user\\'}'},
                {'type':'cciFromJson','source':'{\\'outcomes\\':[{\\'type\\':\\'chat\\',\\'message\\':\\'json event\\'}]}'}
                """, "user", "bob");
        // A condition given as JSON writes into the same args as the event that ran it.
        assertEquals("bob", a.get("fromJson"));
        texts = shown.stream().map(Component::getString).toList();
        assertEquals(List.of("json bob", "json event"), texts.subList(texts.size() - 2, texts.size()));

        // A t event forwards a u event into the types configuration, and once more into the
        // unknown configuration none. Its platform is '$user', and the u condition records
        // $cci-type-for. Type q is listed in queue, so its events wait their turn with a playTime
        // of 100.
        configure("""
                'queue':['q'],'types':{
                 't':[{'outcomes':[{'type':'cciSendEventToSocket','configType':'types','platform':'$user','eventType':'u'},{'type':'cciSendEventToSocket','configType':'none','eventType':'u'}]}],
                 'u':[{'conditions':[{'type':'variableInsert','variableName':'sentFor','variableInput':'$cci-type-for'}]}],
                 'q':[{'playTime':'100','outcomes':[{'type':'chat','message':'queued'}]}],
                 'clear':[{'outcomes':[{'type':'cciClearQueue'}]}]}""");
        // sentFor appears in the map returned for the t event, so the forwarded event writes into
        // the same args, and cci-type-for carries the platform given.
        assertEquals("bob", trigger("user", "bob").get("sentFor"));
        // Three q events are queued and then the queue is cleared. Over five ticks only the first
        // q event shows its message, and the clear toast reports a count of 3.
        int from = shown.size();
        triggerType("q");
        triggerType("q");
        triggerType("q");
        triggerType("clear");
        for (int i = 0; i < 5; i++)
        {
            CciExample.minecraft.runTick();
        }
        assertEquals(List.of("queued"), shown.subList(from, shown.size()).stream().map(Component::getString).toList(), "only the head of the queue played");
        List<?> toasts = CciExample.minecraft.m_91300_().toasts;
        assertEquals("Cleared 3 queued events", ((Toast)toasts.get(toasts.size() - 1)).title.getString());

        // Crash type 3 throws an error; an unknown type does nothing.
        fire("", "{'type':'crash','crashType':'9'}");
        assertEquals("CCI Requested Crash!", assertThrows(Error.class, () -> fire("", "{'type':'crash','crashType':'3'}")).getMessage());
    }

    /**
     * Each registered condition and outcome type is configured with nothing but its type field,
     * plus an unknown condition type. Parsing keeps only entries whose required fields are
     * present.
     */
    @Test
    void invalidTypesAreDropped()
    {
        String conditions = Condition.CONDITION_TYPES.keySet().stream().map(t -> "{'type':'" + t + "'}").collect(Collectors.joining(","));
        String outcomes = Outcome.OUTCOME_TYPES.keySet().stream().map(t -> "{'type':'" + t + "'}").collect(Collectors.joining(","));
        // The outcomes other tests run: read and valid when their required fields are there.
        String valid = """
                {'type':'popup','text':'t'},{'type':'prompt','text':'t'},{'type':'input','text':'t','variableInput':'v'},
                {'type':'command','command':'say hi'},{'type':'cciSendToPlayer','player':'p','outcome':{'type':'null'}},{'type':'cciChangeProfile','profile':'p'}
                """;
        configure("'types':{'t':[{'conditions':[" + conditions + ",{'type':'unknownType'}],'outcomes':[" + outcomes + "," + valid + "]}]}");
        // The parsed event is read back from the loaded configuration rather than run.
        Event event = EventConfiguration.eventConfigurations.get("types").configs[0].types.get("t")[0];
        // Of all the condition types, only server, logArgs and null need no fields, and
        // unknownType is dropped.
        assertEquals(Set.of("server", "logArgs", "null"), keys(Condition.CONDITION_TYPES, event.conditions));
        assertEquals(Set.of("null", "cciClearQueue", "popup", "prompt", "input", "command", "cciSendToPlayer", "cciChangeProfile"), keys(Outcome.OUTCOME_TYPES, event.outcomes));
    }

    /**
     * Maps parsed objects back to the names their classes are registered under, in sorted order.
     * If two names share one class, both are reported whenever one of them was kept.
     */
    private static Set<String> keys(HashMap<String, ? extends Class<?>> types, Object[] read)
    {
        Set<Class<?>> classes = Arrays.stream(read).map(Object::getClass).collect(Collectors.toSet());
        return types.entrySet().stream().filter(e -> classes.contains(e.getValue())).map(e -> e.getKey()).collect(Collectors.toCollection(TreeSet::new));
    }
}

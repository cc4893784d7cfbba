/*
 * Builds event conditions from JSON and declares the contract every condition follows. Each JSON
 * condition carries a "type" string. _deserialize looks that string up in CONDITION_TYPES, parses
 * the same object again into the registered class with EventConfiguration.GSON, and keeps the
 * result only if isValid() passes; otherwise it logs and returns null. ArrayDeserializer sends
 * each array element down the same path and drops the nulls, so a bad entry disappears from a
 * Condition[] instead of failing the whole load. At run time every condition receives the same
 * args map, which it may both read and write.
 */
package me.pridenia.mods.cci.common.config.condition;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Random;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.config.condition.array.ArrayAppendCondition;
import me.pridenia.mods.cci.common.config.condition.array.ArrayCombineCondition;
import me.pridenia.mods.cci.common.config.condition.array.ArrayCondition;
import me.pridenia.mods.cci.common.config.condition.array.ArrayDeleteCondition;
import me.pridenia.mods.cci.common.config.condition.array.ArrayExplodeCondition;
import me.pridenia.mods.cci.common.config.condition.array.ArrayLengthCondition;
import me.pridenia.mods.cci.common.config.condition.string.StringContainsCondition;
import me.pridenia.mods.cci.common.config.condition.string.StringEndsWithCondition;
import me.pridenia.mods.cci.common.config.condition.string.StringEqualsCondition;
import me.pridenia.mods.cci.common.config.condition.string.StringStartsWithCondition;
import me.pridenia.mods.cci.common.config.condition.string.StringSubStringCondition;
import me.pridenia.mods.cci.common.config.condition.string.unconditional.Base64DecodeCondition;
import me.pridenia.mods.cci.common.config.condition.string.unconditional.Base64EncodeCondition;
import me.pridenia.mods.cci.common.config.condition.string.unconditional.BaseConversionCondition;
import me.pridenia.mods.cci.common.config.condition.string.unconditional.StringCompareToCondition;
import me.pridenia.mods.cci.common.config.condition.string.unconditional.StringConcatCondition;
import me.pridenia.mods.cci.common.config.condition.string.unconditional.StringFormatCondition;
import me.pridenia.mods.cci.common.config.condition.string.unconditional.StringIndexOfCondition;
import me.pridenia.mods.cci.common.config.condition.string.unconditional.StringLengthCondition;
import me.pridenia.mods.cci.common.config.condition.string.unconditional.StringLowerCaseCondition;
import me.pridenia.mods.cci.common.config.condition.string.unconditional.StringReplaceCondition;
import me.pridenia.mods.cci.common.config.condition.string.unconditional.StringSplitCondition;
import me.pridenia.mods.cci.common.config.condition.string.unconditional.StringTrimCondition;
import me.pridenia.mods.cci.common.config.condition.string.unconditional.StringUpperCaseCondition;
import me.pridenia.mods.cci.common.config.condition.unconditional.ArithmeticCondition;
import me.pridenia.mods.cci.common.config.condition.unconditional.LocalisedStringCondition;
import me.pridenia.mods.cci.common.config.condition.unconditional.LogArgsCondition;
import me.pridenia.mods.cci.common.config.condition.unconditional.NullCondition;
import me.pridenia.mods.cci.common.config.condition.unconditional.RandomNumberCondition;
import me.pridenia.mods.cci.common.config.condition.unconditional.RandomStringCondition;
import me.pridenia.mods.cci.common.config.condition.unconditional.RepeatCondition;
import me.pridenia.mods.cci.common.config.condition.unconditional.RequestStatisticsCondition;
import me.pridenia.mods.cci.common.config.condition.variable.VariableCondition;
import me.pridenia.mods.cci.common.config.condition.variable.VariableExistsCondition;
import me.pridenia.mods.cci.common.config.condition.variable.VariableIsArrayCondition;
import me.pridenia.mods.cci.common.config.condition.variable.VariableIsNumberCondition;
import me.pridenia.mods.cci.common.config.condition.variable.unconditional.VariableInsertCondition;
import me.pridenia.mods.cci.common.config.condition.variable.unconditional.VariableRemoveCondition;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;

/**
 * A subclass needs four things: a no-arg constructor that sets type to its registry key, public
 * fields for its JSON properties, an isValid() that rejects settings meetsCondition cannot handle,
 * and an entry in CONDITION_TYPES. Without the entry, its JSON is logged as an unknown type and
 * skipped.
 */
public abstract class Condition
{
    /**
     * Maps the JSON "type" value to the class built for it. Lookup is an exact, case-sensitive
     * HashMap match, so "StringEquals" is reported as unknown while "stringEquals" resolves. Keys
     * do not always follow class names; for example, "freeSpace" builds TwoHighSpaceCondition and
     * "amount" builds SpecificAmountCondition.
     */
    public static HashMap<String, Class<? extends Condition>> CONDITION_TYPES = new HashMap<String, Class<? extends Condition>>()
    {{
        put("array", ArrayCondition.class);
        put("arrayLength", ArrayLengthCondition.class);
        put("arrayCombine", ArrayCombineCondition.class);
        put("arrayDelete", ArrayDeleteCondition.class);
        put("arrayAppend", ArrayAppendCondition.class);
        put("arrayExplode", ArrayExplodeCondition.class);
        put("baseConversion", BaseConversionCondition.class);
        put("base64Decode", Base64DecodeCondition.class);
        put("base64Encode", Base64EncodeCondition.class);
        put("localisedString", LocalisedStringCondition.class);
        put("stringConcat", StringConcatCondition.class);

        put("stringCompare", StringCompareToCondition.class);
        put("stringContains", StringContainsCondition.class);
        put("stringEnds", StringEndsWithCondition.class);
        put("stringEquals", StringEqualsCondition.class);
        put("stringFormat", StringFormatCondition.class);
        put("stringIndex", StringIndexOfCondition.class);
        put("stringLower", StringLowerCaseCondition.class);
        put("stringReplace", StringReplaceCondition.class);
        put("stringSplit", StringSplitCondition.class);
        put("stringStarts", StringStartsWithCondition.class);
        put("stringSubstr", StringSubStringCondition.class);
        put("stringTrim", StringTrimCondition.class);
        put("stringUpper", StringUpperCaseCondition.class);
        put("stringLength", StringLengthCondition.class);

        put("variableInsert", VariableInsertCondition.class);
        put("variableRemove", VariableRemoveCondition.class);
        put("variableIsArray", VariableIsArrayCondition.class);
        put("variableExists", VariableExistsCondition.class);
        put("variableCheck", VariableCondition.class);
        put("variableIsNumber", VariableIsNumberCondition.class);
        put("server", ServerCondition.class);
        put("multiple", MultipleConditionCondition.class);
        put("constant", ConstantCondition.class);
        put("modExists", ModExistsCondition.class);
        put("conditional", ConditionalCondition.class);
        put("repeat", RepeatCondition.class);
        put("readFile", ReadFileCondition.class);
        put("logArgs", LogArgsCondition.class);
        put("user", SpecificUserCondition.class);
        put("amount", SpecificAmountCondition.class);
        put("range", RangedAmountCondition.class);
        put("message", MessageCondition.class);

        put("random", RandomCondition.class);

        put("math", ArithmeticCondition.class);
        put("randomNumber", RandomNumberCondition.class);
        put("randomString", RandomStringCondition.class);
        put("null", NullCondition.class);
        put("note", NoteCondition.class);
        put("notesList", NotesListCondition.class);
        put("targetExists", TargetExistsCondition.class);

        put("target", TargetCondition.class);
        put("statsRequest", RequestStatisticsCondition.class);
        put("stats", StatisticsCondition.class);
        put("jsonSafe", JsonSafeCondition.class);

        put("gameSettings", GameSettingsCondition.class);
        put("inventory", InventoryCondition.class);
        put("playerState", PlayerStateCondition.class);
        put("freeSpace", TwoHighSpaceCondition.class);
        put("uuidToNBT", UUIDToNBTCondition.class);
    }};

    /**
     * A single Random created with the class and shared by every condition instance.
     */
    public static final Random RAND = new Random();

    /**
     * Holds the registry key of the concrete class, and each constructor shown overwrites the
     * default. Because it is an instance field, it is written out with the condition, which gives
     * _deserialize the "type" it needs to read the JSON back.
     */
    protected String type = "unknown";

    public String displayName = null; //use this if you want to display extra text on the condition.

    /**
     * Null counts as false. meetsCondition never reads this flag. The enclosing conditional,
     * constant and multiple conditions read it and compare it with the child's result (inverse !=
     * met), so true turns a pass into a fail and a fail into a pass.
     */
    public Boolean inverseMatch = null; //inverts whether the condition passes or not

    /**
     * Returns whether the condition holds for one evaluation. args is the event's variable map
     * shared across the evaluation. Some conditions store results into it, so the evaluation order
     * decides what later conditions can read.
     */
    public abstract boolean meetsCondition(HashMap<String, Object> args);

    /**
     * Checked once, right after parsing. Returning false makes _deserialize log the JSON and
     * return null, so the condition is never evaluated.
     */
    public abstract boolean isValid();

    /**
     * Gson adapter for the abstract Condition type. Reading delegates to _deserialize, and writing
     * hands the runtime object back to the context.
     */
    public static class Deserializer implements JsonDeserializer<Condition>, JsonSerializer<Condition>
    {
        @Override
        public Condition deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
        {
            return _deserialize(json, typeOfT, context);
        }
        
        /**
         * Expects a JSON object with a string "type" member. For example,
         * {"type":"modExists","modId":"x"} resolves to ModExistsCondition, modId is filled,
         * isValid passes and the instance is returned. {"type":"modExists"} also parses, but it
         * fails isValid, is logged as invalid and yields null. An unregistered type yields null
         * too, so callers must handle null.
         */
        public static Condition _deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            JsonObject jsonObject = (JsonObject)json;
            String type = jsonObject.get("type").getAsString();
            if(Condition.CONDITION_TYPES.containsKey(type))
            {
                // The object is turned back into text and parsed again by the shared GSON with the
                // concrete class as the target. This lets the subclass's own fields decide how the
                // remaining members are read.
                Condition condition = EventConfiguration.GSON.fromJson(jsonObject.toString(), Condition.CONDITION_TYPES.get(type));
                if(condition.isValid())
                {
                    return condition;
                }
                ContentCreatorIntegration.logger.error(LogType.EVENT, "Invalid condition: " + jsonObject.toString());
            }
            else
            {
                ContentCreatorIntegration.logger.error(LogType.EVENT, "Unknown condition type: " + type);
            }
            return null;
        }

        @Override
        public JsonElement serialize(Condition src, Type typeOfSrc, JsonSerializationContext context)
        {
            return context.serialize(src);
        }
    }

    /**
     * Alternative writer that inlines constants. A ConstantCondition is replaced in the output by
     * the condition stored under its literal name in EventHandler.constants, or by a new
     * NullCondition when that name is absent; any other condition is written unchanged. Unlike
     * ConstantCondition.meetsCondition, this uses the name as written, with no variable
     * replacement, and looks it up in constants rather than collectiveConstants.
     */
    public static class ConstantConditionSerializer implements JsonSerializer<Condition>
    {
        @Override
        public JsonElement serialize(Condition src, Type typeOfSrc, JsonSerializationContext context)
        {
            if(src instanceof ConstantCondition)
            {
                if(EventHandler.constants.conditions.containsKey(((ConstantCondition)src).name)) // check to not override if the constant wasn't found.
                {
                    return context.serialize(EventHandler.constants.conditions.get(((ConstantCondition)src).name));
                }
                return context.serialize(new NullCondition());
            }
            return context.serialize(src);
        }
    }

    /**
     * Entries that are unknown or fail isValid come back null and are skipped, so the result can
     * be shorter than the input or empty. The LinkedHashSet keeps the input order and keeps only
     * one of any elements that are equal by equals().
     */
    public static class ArrayDeserializer implements JsonDeserializer<Condition[]>
    {
        @Override
        public Condition[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
        {
            JsonArray array = (JsonArray)json;
            LinkedHashSet<Condition> conditions = new LinkedHashSet<>();
            for(int i = 0; i < array.size(); i++)
            {
                Condition condition = Deserializer._deserialize(array.get(i), typeOfT, context);
                if(condition != null)
                {
                    conditions.add(condition);
                }
            }
            return conditions.toArray(new Condition[conditions.size()]);
        }
    }
}

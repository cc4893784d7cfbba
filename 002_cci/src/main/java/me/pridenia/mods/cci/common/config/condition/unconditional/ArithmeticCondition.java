package me.pridenia.mods.cci.common.config.condition.unconditional;

import java.util.HashMap;

import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.config.condition.Condition;

/**
 * Applies one of + - * / % ^ to two numbers and stores the result. Example: 7 / 2 gives 3.5.
 */
public class ArithmeticCondition extends Condition
{
    public String value1;
    public String operation; //one of + - * / % ^ (power)
    public String value2;
    public String variableName;

    public ArithmeticCondition()
    {
        type = "math";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        // Both values are doubles, so / never truncates. Dividing by 0 gives infinity, and % 0
        // gives NaN, rather than throwing.
        double a = Event.getAsDouble(Event.replaceStringWithVariables(value1, args));
        double b = Event.getAsDouble(Event.replaceStringWithVariables(value2, args));
        double result;
        switch(operation)
        {
            case "+": result = a + b; break;
            case "-": result = a - b; break;
            case "*": result = a * b; break;
            case "/": result = a / b; break;
            case "%": result = a % b; break;
            default: result = Math.pow(a, b); // isValid leaves only ^ here
        }
        // Whole results are stored as integers, as sortArgs does, so 2 + 3 reads "5", not "5.0".
        args.put(Event.replaceStringWithVariables(variableName, args), result == Math.floor(result) && !Double.isInfinite(result) ? (Object)(int)result : result);
        return true;
    }

    @Override
    public boolean isValid()
    {
        // The pattern matches exactly one character, so "**" or an empty operation fails
        // validation.
        return value1 != null && value2 != null && variableName != null && operation != null && operation.matches("[-+*/%^]");
    }
}

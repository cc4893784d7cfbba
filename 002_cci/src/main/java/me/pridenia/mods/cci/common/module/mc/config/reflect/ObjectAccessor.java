package me.pridenia.mods.cci.common.module.mc.config.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.logger.LogType;

import net.minecraft.world.entity.player.Player;

/**
 * Reads a field or calls a method by reflection and stores what it gives as an arg. It starts at
 * the arg named object, or at the player when object is null, and follows function, a
 * dot-separated chain of field and method names, e.g. "getEntity.m_21223_". Only the last method
 * gets the params; the others take none.
 */
public class ObjectAccessor
{
    public String name; //the arg to store the result under
    public String object; //the arg to start at, e.g. "event" in game hooks
    public String function;
    public ParamInjector[] params;

    /**
     * A null result, as from a void method, stores nothing. Errors are logged and leave args as
     * they were.
     */
    public void process(Player player, HashMap<String, Object> args)
    {
        try
        {
            // A null object starts at the player. A named arg that is absent starts at null, so
            // the first access throws and is logged.
            Object o = object == null ? player : args.get(Event.replaceStringWithVariables(object, args));
            String[] chain = function.split("\\.");
            for(int i = 0; i < chain.length; i++)
            {
                // Only the last link gets params. For example, "a.b" with two params calls a() and
                // then b(x, y).
                Object[] values = new Object[i == chain.length - 1 && params != null ? params.length : 0];
                for(int j = 0; j < values.length; j++)
                {
                    // Params are arg values looked up by name, not literal text. A missing arg
                    // passes null.
                    values[j] = args.get(Event.replaceStringWithVariables(params[j].argToPull, args));
                }
                o = access(o, chain[i], values);
            }
            if(o != null && name != null)
            {
                args.put(Event.replaceStringWithVariables(name, args), o);
            }
        }
        catch(Exception e)
        {
            ContentCreatorIntegration.logger.error(LogType.EVENT, "Error accessing " + function + " for " + name);
            e.printStackTrace();
        }
    }

    /**
     * Looks through the class and its superclasses for a method of that name taking that many
     * values, then, with no values, for a field of that name.
     */
    private static Object access(Object o, String member, Object[] values) throws ReflectiveOperationException
    {
        for(Class<?> clz = o.getClass(); clz != null; clz = clz.getSuperclass())
        {
            // Matching is by name and parameter count only. Among overloads of equal count,
            // whichever getDeclaredMethods lists first is called, whatever its parameter types.
            for(Method method : clz.getDeclaredMethods())
            {
                if(method.getName().equals(member) && method.getParameterCount() == values.length)
                {
                    // Lets private and protected members be reached too.
                    method.setAccessible(true);
                    return method.invoke(o, values);
                }
            }
            // Within one class, methods are tried before fields, so a method of the same name
            // hides a field.
            if(values.length == 0)
            {
                for(Field field : clz.getDeclaredFields())
                {
                    if(field.getName().equals(member))
                    {
                        field.setAccessible(true);
                        return field.get(o);
                    }
                }
            }
        }
        throw new NoSuchMethodException(o.getClass().getName() + "." + member);
    }
}

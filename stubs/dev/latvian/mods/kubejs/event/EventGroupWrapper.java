// Stand-in for KubeJS's EventGroupWrapper (dev.latvian.mods.kubejs.event): an event group as scripts see it, e.g. ServerEvents.
package dev.latvian.mods.kubejs.event;

import dev.latvian.mods.kubejs.script.ScriptType;

import java.util.Map;
import java.util.function.Consumer;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class EventGroupWrapper extends ScriptableObject {
    private final ScriptType scriptType;
    private final Map<String, EventHandler> handlers;

    public EventGroupWrapper(ScriptType scriptType, Map<String, EventHandler> handlers) {
        this.scriptType = scriptType;
        this.handlers = handlers;
    }

    @Override
    public String getClassName() {
        return "EventGroup";
    }

    /** Each event of the group is a function: {@code ServerEvents.recipes(event => ...)} listens with the script function. */
    @Override
    @SuppressWarnings("unchecked")
    public Object get(String name, Scriptable start) {
        EventHandler handler = handlers.get(name);
        return handler == null ? super.get(name, start) : new BaseFunction() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                handler.listen(scriptType, (Consumer<EventJS>) Context.jsToJava(args[0], Consumer.class));
                return Undefined.instance;
            }
        };
    }
}

package net.milelor.soulrendopt.mixin.logbegone;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Applies only if the target class is present.
 */
@Pseudo
@Mixin(targets = "mod.azure.logbegone.LogBegoneMod", remap = false)
public abstract class LogBegoneModMixin {

   /**
    * Wraps the `matches` method to use a cached `Matcher` for efficient string pattern matching.
    *
    * @param value The string to be matched against the pattern.
    * @param regex The regular expression pattern to use.
    */
    @WrapOperation(
            method = "shouldFilterMessage",
            at = @At(value = "INVOKE", target = "Ljava/lang/String;matches(Ljava/lang/String;)Z")
    )
    private static boolean fso$compiledOnce(String value, String regex, Operation<Boolean> original) {
        // Matchers keep state and are not thread-safe, so each thread has its own map. Each regex
        // compiles once per thread, and the map is never cleared.
        Map<String, Matcher> cache = FSO$MATCHERS.get();
        Matcher m = cache.get(regex);
        if (m == null) {
            m = Pattern.compile(regex).matcher("");
            cache.put(regex, m);
        }
        // The original String.matches is never called. matches() still requires the whole value to
        // match.
        return m.reset(value).matches();
    }

    /// Thread-local cache for compiled regex matchers to improve performance.
    @Unique
    private static final ThreadLocal<Map<String, Matcher>> FSO$MATCHERS =
            ThreadLocal.withInitial(HashMap::new);
}

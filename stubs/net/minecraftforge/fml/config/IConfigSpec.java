// Stand-in for FML's IConfigSpec (net.minecraftforge.fml.config): a spec that binds to its config data.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec<T extends IConfigSpec<T>> {

    void acceptConfig(CommentedConfig data);
}

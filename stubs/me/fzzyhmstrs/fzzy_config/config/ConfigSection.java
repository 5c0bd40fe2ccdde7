// Stand-in for Fzzy Config's ConfigSection (me.fzzyhmstrs.fzzy_config.config): a nested table of a Config.
package me.fzzyhmstrs.fzzy_config.config;

public class ConfigSection {
}

/* Stand-in for Iron's Spells 'n Spellbooks's DefaultConfig: skeleton only so far; members are added as the mod's callers need them. */
package io.redspace.ironsspellbooks.api.config;

public class DefaultConfig {
}

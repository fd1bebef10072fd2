/* Stand-in for Minecraft's ResourceKeyArgument: an id argument naming an entry of one registry (gives a ResourceKey). */
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public class ResourceKeyArgument<T> implements ArgumentType<ResourceKey<T>> {
    private final ResourceKey<? extends Registry<T>> registryKey;

    private ResourceKeyArgument(ResourceKey<? extends Registry<T>> registryKey) {
        this.registryKey = registryKey;
    }

    public static <T> ResourceKeyArgument<T> key(ResourceKey<? extends Registry<T>> registryKey) {
        return new ResourceKeyArgument<>(registryKey);
    }

    @Override
    public ResourceKey<T> parse(StringReader reader) throws CommandSyntaxException {
        return ResourceKey.create(registryKey, ResourceLocationArgument.read(reader));
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // Suggestions come only from a CommandSourceStack here; Minecraft asks any
        // SharedSuggestionProvider, so client-side completion also lists the registry's entries.
        if (context.getSource() instanceof CommandSourceStack source) {
            return SharedSuggestionProvider.suggestResource(source.registryAccess().registryOrThrow(registryKey).keySet(), builder);
        }
        return Suggestions.empty();
    }
}

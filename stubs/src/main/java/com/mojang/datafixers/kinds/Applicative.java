/* Stand-in for DataFixerUpper's Applicative: combines several F-parts into one F of a built value (RecordCodecBuilder.Instance). */
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

public interface Applicative<F extends K1> {
    <R> App<F, R> combine(List<? extends App<F, ?>> parts, Function<List<Object>, R> builder);
}

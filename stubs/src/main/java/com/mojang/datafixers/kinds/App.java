/* Stand-in for DataFixerUpper's App: "an F of A" (a RecordCodecBuilder field or record, as seen by Products). */
package com.mojang.datafixers.kinds;

public interface App<F extends K1, A> {
}

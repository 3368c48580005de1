// Stand-in for the old ads SDK, which no registry serves: what an AdListener hears about.
package com.google.ads;

public interface Ad {
}

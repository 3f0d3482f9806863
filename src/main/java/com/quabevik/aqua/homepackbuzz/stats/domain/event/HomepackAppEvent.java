/*
 * Combines the app and homepack contracts, so an implementer carries a package name plus a
 * homepack id.
 */
package com.quabevik.aqua.homepackbuzz.stats.domain.event;

public interface HomepackAppEvent extends AppEvent, HomepackEvent
{
}

package com.mivorio.dev341420.app388441;

/**
 * Empty package-private class whose only member is a no-argument constructor.
 */
final class PlayOrderSwitchMap {
    PlayOrderSwitchMap() {
    }
}

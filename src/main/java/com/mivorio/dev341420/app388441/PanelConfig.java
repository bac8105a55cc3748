/*
 * An empty public class, with no fields, constructors or methods declared.
 */
package com.mivorio.dev341420.app388441;

public class PanelConfig {
}

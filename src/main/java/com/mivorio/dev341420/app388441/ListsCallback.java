/*
 * Single-method callback that receives two untyped lists, lists and streams, in one call.
 */
package com.mivorio.dev341420.app388441;

import java.util.List;

public interface ListsCallback
{
   public void onListsLoaded(List lists, List streams);
}

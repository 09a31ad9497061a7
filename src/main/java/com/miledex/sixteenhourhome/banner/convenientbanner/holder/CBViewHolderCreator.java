/*
 * Factory interface whose createHolder returns a holder of type Holder.
 */
package com.miledex.sixteenhourhome.banner.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}

// Stand-in for the MSA device identifier SDK (com.bun.miitmdid), which no registry serves.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();
}

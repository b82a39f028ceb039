// Stand-in for the MSA device identifier SDK (com.bun.miitmdid), which no registry serves.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}

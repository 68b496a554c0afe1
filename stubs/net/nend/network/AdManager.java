package net.nend.network;

import android.content.Context;

/** Stand-in for the nend SDK's ad manager: only the context its helpers read. */
class AdManager {
    Context context;
}

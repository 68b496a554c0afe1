package net.nend.network;

/** Stand-in for the nend SDK's ad error. */
class AdError {
    enum Code {
    }
}

package net.nend.network;

/** Stand-in for the nend SDK's view listener: a() received, b() failed, c() and d() other events. */
public interface t {
    void a(x nendView);

    void b(x nendView);

    void c(x nendView);

    void d(x nendView);
}

/* Stand-in for the secure keyboard's native library: empty, so that System.loadLibrary("SipCryptor") succeeds; the Java class com.lorvatix.mobile.sipcryptor.SipCryptor in stubs/ does the work. */
int sip_cryptor_stub_loaded = 1;

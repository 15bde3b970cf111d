/* Stand-in for the libraries SDLActivity loads before its player (librtmpaudio, the OpenSSL pair
 * crypto_1_02g/ssl_1_02g, the ffmpeg set avcodec/avutil/swresample/avformat/swscale/avdevice/
 * avfilter, libSDL2): stubs/native/aliases.txt copies this empty library to each of those names,
 * so that every System.loadLibrary call finds one. The Java side calls none of their symbols
 * directly; every native method of SDLActivity is in the player's stand-in, swplayer.c, so JNI
 * finds each symbol in exactly one loaded library. */

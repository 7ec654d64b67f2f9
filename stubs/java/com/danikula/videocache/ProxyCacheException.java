// Stand-in for AndroidVideoCache (com.danikula.videocache), which no registry serves: its cache error type.
package com.danikula.videocache;

public class ProxyCacheException extends Exception {
}

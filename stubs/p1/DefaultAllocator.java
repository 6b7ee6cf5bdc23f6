// Stand-in for the media library's buffer allocator (DefaultAllocator).
package p1;

public final class DefaultAllocator {
}

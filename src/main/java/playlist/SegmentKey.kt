/*
 * Gives ByteRange a second name; both names denote the same type.
 */
package playlist

typealias SegmentKey = ByteRange

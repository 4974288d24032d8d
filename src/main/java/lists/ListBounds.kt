package lists

/** The element at index while index is within the list and not past lastIndex, else null. */
fun <T> getOrNullUpTo(list: List<T>, index: Int, lastIndex: Int): T? =
    if (index <= lastIndex) list.getOrNull(index) else null

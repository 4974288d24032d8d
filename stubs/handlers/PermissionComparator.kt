// Stand-in for the renamed comparator kind class under another name: the same as sorting.LambdaComparator.
package handlers

typealias PermissionComparator = sorting.LambdaComparator

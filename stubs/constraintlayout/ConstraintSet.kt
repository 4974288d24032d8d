// Stand-in for renamed androidx.constraintlayout.widget.ConstraintSet; hands on to it.
package constraintlayout

typealias ConstraintSet = androidx.constraintlayout.widget.ConstraintSet

// Stand-in for the UMP request parameters.
package l5

class p_2(val builder: i5.k_2)

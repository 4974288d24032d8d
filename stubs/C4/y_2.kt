// Stand-in for an obfuscated Cast player holder (C4.y_2); Cast is not served
package C4

class y_2

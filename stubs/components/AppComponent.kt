// Stand-in for a renamed library marker interface with no members.
package components

interface AppComponent

// Stand-in for the use-case disposable.
package disposal

interface Disposer : ads.rx.UseCaseHandle

// Stand-in for RxAndroid's AndroidSchedulers under another name: the same as scheduling.SchedulerProvider.
package schedulers

typealias MainSchedulers = scheduling.SchedulerProvider

/*
 * Lets code written against ErrorLogger call DataLog's debug, verbose and error logging.
 */
package logging

typealias ErrorLogger = DataLog
